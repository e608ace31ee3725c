/*
 * Starts a backend with the account, mark and start commands, signs a new user in, and logs out
 * through the settings menu. The logout finishes later, so the test polls until a FirstActivity
 * start appears. It then checks the device, the backend's user and the server's call log. The
 * @After stops the server and clears the server URL.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.MarkCommands;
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

import java.lang.reflect.Field;
import java.time.Duration;

/** Log out from the settings menu, after confirming: the session ends and the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {
    private BackendServer server;
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = AccountCommands.install(MarkCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        // The app's static context is pointed at the Robolectric application before any screen is
        // built.
        Application.appContext = RuntimeEnvironment.getApplication();
        user = server.store().addUser("+86", "13612345678", "小红", "avatar/1.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void confirmedLogoutEndsSessionAndReturnsToFirstActivity() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_logout).performClick();
        // The confirm popup is held in the private exitDialog field, so it is read by reflection.
        // Renaming that field breaks this test.
        Field f = SettingActivity.class.getDeclaredField("exitDialog");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(activity);
        popup.getContentView().findViewById(R.id.confirm_button).performClick();

        Intent next = null;
        // Up to 400 rounds of 50 ms. idleFor moves the main looper's clock 250 ms per round, so
        // delayed posts run too, not only those already due.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent started;
            // The restart may be started from the application or from the activity, so both queues
            // are drained each round. Other started screens are skipped, and the last
            // FirstActivity intent is kept.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (FirstActivity.class.getName().equals(started.getComponent().getClassName())) next = started;
            }
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (FirstActivity.class.getName().equals(started.getComponent().getClassName())) next = started;
            }
        }
        assertNotNull(next);
        assertFalse(UserPrefs.isLoggedIn(activity));
        // The backend must have dropped the user's key and recorded a call with command 10046.
        assertNull(user.userKey);
        assertNotNull(server.lastCall(10046));
    }
}
