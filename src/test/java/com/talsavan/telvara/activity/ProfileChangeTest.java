/*
 * Exercises the signed-in user's own ProfileActivity against an in-process backend with start,
 * social, upload and profile commands. The three tests cover changing the avatar through its popup
 * menu and photo picker, picking an official background through the background screen, and paging
 * that screen's grid after an album visit is cancelled. Setup opens the profile through
 * ActivityLauncher from a bare host activity and builds ProfileActivity from the recorded intent,
 * so each test starts on that screen. Teardown stops both servers and clears the static URLs.
 * Backgrounds are seeded in the store before the header is tapped.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.tapPopupEntry;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * On one's own profile, a new avatar and an official background are saved (11801, Qiniu, 10006, 11023); the
 * background through "Change background", offered by a finger on the header's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileChangeTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User me;
    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        // Start and social commands go in first, then upload commands with the running host, then
        // profile commands, and the server starts last.
        server = ProfileCommands.install(UploadCommands.install(SocialCommands.install(
                StartCommands.install(new BackendServer())), uploadHost)).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000040", "小周", "avatar/40.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The signed-in user's own id is passed, which gives the screen the own-profile actions
        // tested below.
        ActivityLauncher.openProfileIfValid(host, me.id, 0, 0);
        profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void changesTheAvatar() throws Exception {
        profile.findViewById(R.id.profile_avatar_avatar).performClick();
        // the avatar menu's Cancel closes it
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(menu.getContentView().findViewById(R.id.tv_cancel));
        // 300 ms of main-looper time run before the menu is checked as closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(menu.isShowing());
        profile.findViewById(R.id.profile_avatar_avatar).performClick();
        // tapPopupEntry finds the latest popup's entry by its text, here the change-avatar string.
        tapPopupEntry(profile.getString(R.string.change_avatar));
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertNotNull(pick);
        File photo = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Seven bytes are written as they stand. The upload host must later hold a file of length
        // 7, so the picked bytes reach it unchanged in length.
        out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 7, 7, 7, (byte) 0xff, (byte) 0xd9 });
        out.close();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        // a cancelled pick changes nothing
        shadowOf(profile).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The OK result lists the picked file's path under result_photos.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", photos));

        // The store's user object is polled until its avatar key differs from the seeded one. The
        // new key must still sit under avatar/ and name the 7-byte upload.
        assertTrue(waitFor(() -> !"avatar/40.jpg".equals(me.avatar)));
        assertTrue(me.avatar.startsWith("avatar/"));
        assertEquals(7, uploadHost.file(me.avatar).length);
    }

    @Test
    public void picksAnOfficialBackground() throws Exception {
        // Two official backgrounds are seeded, so the grid should show exactly two items.
        server.store().profiles().officialBackgrounds.add("background/official-1.jpg");
        server.store().profiles().officialBackgrounds.add("background/official-2.jpg");
        // a finger on the header's picture offers "Change background"; a finger on that opens the backgrounds
        Finger.tap(profile.findViewById(R.id.profile_avatar_background));
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(FriendTestViews.findByText(offer.getContentView(), profile.getString(R.string.change_background)));
        // A second of looper time runs before the started intent is read, so work posted by the
        // popup has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent toBackgrounds = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileChangeBgActivity.class.getName(), toBackgrounds.getComponent().getClassName());

        final ProfileChangeBgActivity backgrounds = Robolectric.buildActivity(ProfileChangeBgActivity.class, toBackgrounds).setup().get();
        final GridView grid = (GridView) backgrounds.findViewById(R.id.profile_change_bg_gl);
        // The grid fills asynchronously, so both the adapter count and the laid-out children must
        // reach 2 before child 1 is tapped.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2));
        Finger.tap(grid.getChildAt(1));
        // The confirm button sits in the latest popup shown after the tap on the second
        // background.
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.confirm_button));
        assertTrue(waitFor(backgrounds::isFinishing));
        assertEquals("background/official-2.jpg", server.store().profiles().of(me.id).background);
        // The background screen finishes with result code 2 once the second key is stored as the
        // user's background.
        assertEquals(2, shadowOf(backgrounds).getResultCode());
    }

    @Test
    public void aScrollToTheEndAfterAVisitToTheAlbumClosesItsLoadingDialog() throws Exception {
        // Thirty backgrounds are seeded, all of which must reach the adapter before the grid is
        // dragged.
        for (int i = 1; i <= 30; i++) {
            server.store().profiles().officialBackgrounds.add("background/official-" + i + ".jpg");
        }
        Finger.tap(profile.findViewById(R.id.profile_avatar_background));
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(FriendTestViews.findByText(offer.getContentView(), profile.getString(R.string.change_background)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProfileChangeBgActivity backgrounds = Robolectric.buildActivity(ProfileChangeBgActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) backgrounds.findViewById(R.id.profile_change_bg_gl);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 30 && grid.getChildCount() > 0));
        // the album is opened and left without a pick
        Finger.tap(backgrounds.findViewById(R.id.profile_change_bg_from_phone_album_layout));
        // The album's start intent is answered with RESULT_CANCELED and no data, leaving the grid
        // screen in front.
        shadowOf(backgrounds).receiveResult(shadowOf(backgrounds).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // a finger drags the grid to its end: the next page is asked for under a loading dialog
        for (int n = 0; n < 10 && grid.getLastVisiblePosition() < grid.getCount() - 1; n++) {
            FriendTestViews.dragUp(grid);
        }
        // Two calls with command id 11023 are expected: the first load, then the page asked for
        // after the drag to the end.
        assertTrue(waitFor(() -> server.calls().stream().filter(c -> c.cmdId == 11023).count() == 2));
        // The latest dialog is the loading dialog, and it must be dismissed once that page's call
        // is done.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }
}
