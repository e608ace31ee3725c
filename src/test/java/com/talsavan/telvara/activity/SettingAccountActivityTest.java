/*
 * Runs a backend on a free port, points the app at it and signs a new user in on both the backend
 * and UserPrefs. The test then drives the start screen until the user's phone is stored on the
 * device, and checks what the account screen shows and where its phone row leads. The order
 * matters: ServerUrls must hold the server's base URL before any screen talks to it. The @After
 * stops the server and clears the URL.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After the start of a signed-in user the account screen shows the user's id and phone (the start's user info,
 * 19022), and its phone row starts the change of phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountActivityTest {
    private BackendServer server;
    private BackendStore.User user;

    @Before
    public void signedIn() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // start(0) lets the server take any free port, and baseUrl gives the address the app must
        // call.
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
        // The backend gives the new user its id. That id and the key returned by signIn are what
        // the app sends as this user.
        user = server.store().addUser("+86", "13012345678", "小周", "avatar/3.jpg");
        Context c = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(c, user.id);
        UserPrefs.setUserKey(c, server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsIdAndPhoneAndOpensPhoneChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // the user allows what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(FirstActivity.class).setup();
        // Waits up to 400 rounds of 50 ms, about 20 s, for the start to store the phone. Each
        // round sleeps so the server thread can answer, then idles the main looper so the app's
        // posted callbacks run. The loop ends as soon as the phone is stored.
        for (int i = 0; i < 400 && UserPrefs.getUserPhoneNum(app).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        SettingAccountActivity activity = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        assertEquals(String.valueOf(user.id), ((TextView) activity.findViewById(R.id.profile_info_userid)).getText().toString());
        // The country code and the number are shown joined by one space.
        assertEquals("+86 13012345678", ((TextView) activity.findViewById(R.id.profile_info_phone_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_account_tata_id_iv).getVisibility());

        Finger.tap(activity.findViewById(R.id.phone_title));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginStepOneActivity.class.getName(), next.getComponent().getClassName());
        // The phone row hands the number without its country code, together with is_login 3, to
        // LoginStepOneActivity.
        assertEquals(3, next.getIntExtra("is_login", 0));
        assertEquals("13012345678", next.getStringExtra("key_phone_num"));
    }
}
