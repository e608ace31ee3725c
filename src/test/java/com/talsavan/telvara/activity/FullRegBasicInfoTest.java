/*
 * Drives the two-step basic-info registration against a local backend and a local upload host. The
 * name step must refuse an empty nickname and then start the avatar step. There, a picked photo, a
 * tap on the female label and repeated submits must lead to MainTabActivity. startBackend resets
 * shared static state, points the app at both servers and signs in a fresh user who has no
 * nickname or avatar. stopBackend clears those global settings again. The final asserts read the
 * backend's user record directly, so they check what reached the server rather than what the
 * screens show.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * An empty nickname is refused; a nickname, an avatar uploaded to the upload host and a
 * gender complete the new account's basic info and lead home.
 */
@RunWith(RobolectricTestRunner.class)
public class FullRegBasicInfoTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        // Robolectric runs every test in one JVM, so static state such as click state and cached
        // prefs is reset before each test.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Port 0 lets the system pick a free port; the actual address is read back through
        // hostPort() and baseUrl().
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        // The user starts with no nickname or avatar, so the later asserts on these fields prove
        // the screens set them.
        user = server.store().addUser("+86", "13712345678", null, null);
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        // Id and key must both be stored before any screen is built, because the screens call the
        // backend as this user.
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        uploadHost.stop();
        // The global URLs are cleared so a later test never reaches these stopped ports.
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void nicknameAvatarAndGenderCompleteRegistration() throws Exception {
        FullRegBasicInfoNameActivity nameStep = Robolectric.buildActivity(FullRegBasicInfoNameActivity.class).setup().get();
        Finger.tap(nameStep.findViewById(R.id.submit_button));
        shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer take clicks again
        // The nickname is still empty here, so no next screen may have been started.
        assertNull(shadowOf(nameStep).getNextStartedActivity());

        EditText nickname = (EditText) nameStep.findViewById(R.id.nickName_et);
        Finger.tap(nickname);
        assertTrue(nickname.hasFocus());
        nickname.setText("小明");
        Finger.tap(nameStep.findViewById(R.id.submit_button));
        Intent toAvatar = shadowOf(nameStep).getNextStartedActivity();
        assertEquals(FullRegBasicInfoAvatarActivity.class.getName(), toAvatar.getComponent().getClassName());

        // The avatar step is built from the intent the name step started, so it receives whatever
        // extras that step passed on.
        FullRegBasicInfoAvatarActivity avatarStep = Robolectric.buildActivity(FullRegBasicInfoAvatarActivity.class, toAvatar).setup().get();
        // the avatar box shows its picture; a tap on it opens the photo picker
        ImageView avatarBox = (ImageView) avatarStep.findViewById(R.id.full_avatar_image);
        assertNotNull(avatarBox.getDrawable());
        Finger.tap(avatarBox);
        Intent pick = shadowOf(avatarStep).getNextStartedActivity();
        assertNotNull(pick);
        // A tiny temporary .jpg stands for the picked photo; the test only checks that the upload
        // host ends up holding the avatar file.
        File photo = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9});
        out.close();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        // The photo path is delivered in the "result_photos" list, as the picker's result to the
        // avatar step.
        shadowOf(avatarStep).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", photos));

        shadowOf(Looper.getMainLooper()).idle();
        View window = avatarStep.getWindow().getDecorView();
        // The gender is chosen by finding the view that shows the female word, the way a user
        // would pick it by its label.
        Finger.tap(FriendTestViews.findByText(window, avatarStep.getString(R.string.reg_basic_female)));
        Intent home = null;
        // This polls up to 400 rounds of 50 ms, about 20 s in all.
        for (int i = 0; i < 400 && home == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (i % 10 == 9) Finger.tap(avatarStep.findViewById(R.id.submit_button)); // once the upload is done
            Intent started;
            // Every recorded start is drained each round, and only MainTabActivity counts; any
            // other start is skipped.
            while ((started = shadowOf(avatarStep).getNextStartedActivity()) != null) {
                if (MainTabActivity.class.getName().equals(started.getComponent().getClassName())) home = started;
            }
        }
        assertNotNull(home);
        assertEquals("小明", user.nickname);
        // Tapping the female label must store gender 0.
        assertEquals(0, user.gender);
        assertNotNull(user.avatar);
        // The avatar name must refer to a file the upload host actually received.
        assertNotNull(uploadHost.file(user.avatar));
    }
}
