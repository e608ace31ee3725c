/*
 * Runs the older registration flows end to end against a local backend that has profile, register
 * and upload commands and three seeded schools. The first flow goes avatar and nickname, then the
 * college step with the school search, then home. The second goes basic info, then the school
 * list, then home. Both then poll the backend store until the gender and the education entry
 * arrive, since these can land after home has started. A third test checks the nickname field's
 * ten-letter cap. The helpers next, idle and schoolEntry poll in 50 ms steps for at most 400
 * rounds, about 20 s.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.RegisterCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * The older registration steps after the phone is registered: avatar and nickname, then school
 * and gender (the school picked with the school search), then home; and basic info (avatar,
 * nickname, gender), then the school, then home. The school becomes the profile's school entry.
 */
@RunWith(RobolectricTestRunner.class)
public class FullRegStepsTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        // All three command sets are installed on the one server, and it is started only once the
        // last set is on it.
        server = UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost);
        ProfileCommands.install(server);
        RegisterCommands.install(server).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        // Two of the schools share a city, but each search below ("清华", "复旦") matches exactly one
        // name.
        server.store().schools().add("清华大学", "北京");
        server.store().schools().add("北京大学", "北京");
        server.store().schools().add("复旦大学", "上海");
        // The user starts without a nickname, so the asserts on the nickname show that the steps
        // set it.
        user = server.store().addUser("+86", "13712345678", null, null);
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
        // The photo handed to the gallery is cleared, so it cannot carry over into the next test.
        cn.finalteam.galleryfinal.GalleryFinal.setPickedPhoto(null);
    }

    @Test
    public void avatarAndNicknameThenSchoolAndGender() throws Exception {
        FullRegInfoAvatarActivity avatarStep = Robolectric.buildActivity(FullRegInfoAvatarActivity.class).setup().get();
        assertFalse(avatarStep.findViewById(R.id.done_button).isEnabled()); // no avatar nor nickname yet

        // the nickname field brings the keyboard up, a tap on the avatar's blank area puts it away
        InputMethodManager keyboard = (InputMethodManager) avatarStep.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A tap on the nickname field must show the soft keyboard, and a tap on the blank area
        // must hide it again, as checked through the shadow of InputMethodManager.
        Finger.tap(avatarStep.findViewById(R.id.full_avatar_username));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        Finger.tap(avatarStep.findViewById(R.id.full_avatar_ll));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        ((EditText) avatarStep.findViewById(R.id.full_avatar_username)).setText("小明");
        // The picked photo is set before the avatar is tapped, so the gallery opened by that tap
        // returns this file.
        cn.finalteam.galleryfinal.GalleryFinal.setPickedPhoto(photo().getAbsolutePath());
        Finger.tap(avatarStep.findViewById(R.id.full_avatar_image_iv));
        // This polls until the done button turns on, for up to 400 rounds of 50 ms, while the
        // avatar is handled.
        for (int i = 0; i < 400 && !avatarStep.findViewById(R.id.done_button).isEnabled(); i++) {
            Thread.sleep(50);
            idle();
        }
        Finger.tap(avatarStep.findViewById(R.id.done_button));
        // next skips any other starts, such as a permission prompt, and returns the college step's
        // intent.
        Intent toCollege = next(avatarStep, FullRegInfoCollegeActivity.class);
        assertEquals("小明", user.nickname);
        // The avatar name must point at a file the upload host actually received.
        assertNotNull(uploadHost.file(user.avatar));

        FullRegInfoCollegeActivity collegeStep = Robolectric.buildActivity(FullRegInfoCollegeActivity.class, toCollege).setup().get();
        collegeStep.findViewById(R.id.select_school).performClick();
        idle();
        Intent toSearch = next(collegeStep, FindSchoolActivity.class);
        FindSchoolActivity search = Robolectric.buildActivity(FindSchoolActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_find)).setText("清华");
        RecyclerView schools = (RecyclerView) search.findViewById(R.id.rv_school);
        // waitForRows returns as soon as one row exists, and rows from before filtering may show
        // first, so the loop keeps idling until the filtered list shows 清华大学.
        for (int i = 0; i < 100 && FriendTestViews.rowWithText(FriendTestViews.waitForRows(schools, 1), "清华大学") == null; i++) {
            idle();
        }
        // A tap on the matching row must set RESULT_OK on the search screen.
        FriendTestViews.rowWithText(schools, "清华大学").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search screen's result intent is fed back to the college step, as if it came from
        // the activity it started.
        shadowOf(collegeStep).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // This choice must store gender 1, which is checked below.
        collegeStep.findViewById(R.id.left_layout).performClick();
        idle();
        collegeStep.findViewById(R.id.done_button).performClick();
        next(collegeStep, MainTabActivity.class);
        for (int i = 0; i < 400 && user.gender != 1; i++) { // the gender goes in its own request, not the one the home screen waits for
            Thread.sleep(50);
        }
        assertEquals(1, user.gender);
        assertEquals("清华大学", schoolEntry().school);
    }

    @Test
    public void aNicknameAtItsLimitRefusesALetterTypedInItsMiddle() throws Exception {
        FullRegInfoAvatarActivity avatarStep = Robolectric.buildActivity(FullRegInfoAvatarActivity.class).setup().get();
        EditText field = (EditText) avatarStep.findViewById(R.id.full_avatar_username);
        Finger.tap(field);
        field.setText("abcdefghij"); // ten letters, the nickname's limit
        field.setSelection(2);
        field.getText().insert(field.getSelectionStart(), "x");
        // The cursor sits after "ab" when "x" is inserted, yet the ten-letter text stays
        // unchanged, so the cap also blocks insertions made inside the text and not only at its
        // end.
        assertEquals("abcdefghij", field.getText().toString());
    }

    @Test
    public void basicInfoThenSchool() throws Exception {
        FullRegBasicInfoActivity infoStep = Robolectric.buildActivity(FullRegBasicInfoActivity.class).setup().get();
        infoStep.findViewById(R.id.full_avatar_image).performClick();
        Intent pick = shadowOf(infoStep).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo().getAbsolutePath());
        // The avatar arrives as a one-path "result_photos" list, the same shape the picker
        // returns.
        shadowOf(infoStep).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", photos));
        ((EditText) infoStep.findViewById(R.id.nickName_et)).setText("小红");
        idle(); // lets the click debouncer take clicks again
        // The female label must store gender 0, as asserted below.
        infoStep.findViewById(R.id.female_label).performClick();
        Intent toSchool = null;
        for (int i = 0; i < 400 && toSchool == null; i++) {
            Thread.sleep(50);
            idle();
            // Every tenth round, about 0.5 s, submit is pressed again, so the flow moves on once
            // the upload has finished.
            if (i % 10 == 9) infoStep.findViewById(R.id.submit_button).performClick(); // once the upload is done
            Intent started;
            while ((started = shadowOf(infoStep).getNextStartedActivity()) != null) {
                if (FullRegSelectSchool.class.getName().equals(started.getComponent().getClassName())) toSchool = started;
            }
        }
        assertNotNull(toSchool);
        assertEquals("小红", user.nickname);
        assertEquals(0, user.gender);

        FullRegSelectSchool schoolStep = Robolectric.buildActivity(FullRegSelectSchool.class, toSchool).setup().get();
        ((EditText) schoolStep.findViewById(R.id.et_find)).setText("复旦");
        ListView list = (ListView) schoolStep.findViewById(R.id.lv_school);
        // The list fills only after the search reply arrives, so the test waits for the first row
        // and then requires exactly one.
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // A null view, position 0 and id 0 make the item-click listener run as if row 0 were
        // tapped.
        list.performItemClick(null, 0, 0);
        next(schoolStep, MainTabActivity.class);
        // Polls until the backend has logged a call with command 10049 before reading the school
        // entry.
        for (int i = 0; i < 400 && server.lastCall(10049) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("复旦大学", schoolEntry().school);
    }

    /**
     * Polls the profile's education list until it is no longer empty and returns its first entry;
     * if the list is still empty after 400 rounds, get(0) throws.
     */
    private SubmitEducationRequest.Params schoolEntry() throws InterruptedException {
        for (int i = 0; i < 400 && server.store().profiles().of(user.id).educations.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return (SubmitEducationRequest.Params) server.store().profiles().of(user.id).educations.get(0);
    }

    /** Waits for the screen to start one of the given class (a permission prompt may come first). */
    private static Intent next(Activity from, Class<?> screen) throws InterruptedException {
        // Each round drains every recorded start and returns the first whose class matches;
        // non-matching starts are discarded and are not seen again.
        for (int i = 0; i < 400; i++) {
            Intent started;
            while ((started = shadowOf(from).getNextStartedActivity()) != null) {
                if (screen.getName().equals(started.getComponent().getClassName())) return started;
            }
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File photo() throws Exception {
        File photo = File.createTempFile("avatar", ".png");
        // Writes a real 60 by 60 RGB PNG, which stays black because the new image's pixels are all
        // zero.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }
}
