/*
 * Covers two ways a logout happens. In one, AppHelper.logout is called directly with source type
 * 1. In the other, a local backend that has dropped the session answers a later request with a
 * forced logout. Both end with the user signed out and FirstActivity started with extra
 * ikey_source_type 1. The backend variant polls the main looper until an activity starts, because
 * the reply arrives from a network thread.
 */
package com.talsavan.telvara.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A forced logout clears the session and restarts FirstActivity with source type 1, which
 * shows the "logged in on another device" popup.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelperLogoutTest {

    @Test
    public void forcedLogoutClearsSessionAndReturnsToFirstActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // AppHelper and the request code use this static context, so it must be set before they
        // run.
        Application.appContext = context;
        // Any nonzero id counts as signed in.
        UserPrefs.setUserId(context, 16458);
        assertTrue(UserPrefs.isLoggedIn(context));

        AppHelper.logout(context, 1);
        // Idling runs whatever the logout posted to the main thread before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserPrefs.isLoggedIn(context));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ikey_source_type", 0));
    }

    @Test
    public void replyEndingTheSessionLogsOutAndReturnsToFirstActivity() throws Exception {
        UserPrefs.clearCache();
        // StartCommands provides the startup commands, including the account status reply;
        // start(0) launches it and baseUrl gives the address to use.
        BackendServer server = StartCommands.install(new BackendServer()).start(0);
        // Points the app's requests at the local backend; the finally block resets it so later
        // tests do not inherit it.
        ServerUrls.setServer(server.baseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Application.appContext = context;
            BackendStore store = server.store();
            BackendStore.User user = store.addUser("86", "13800000003", "小李", "avatar/4.jpg");
            UserPrefs.setUserId(context, user.id);
            // The key from signIn makes the request authenticated until signOut below invalidates
            // it.
            UserPrefs.setUserKey(context, store.signIn(user));
            // signed in on another device: the backend drops this session
            store.signOut(user);

            // the account status request of every start (10004) is answered with a forced logout
            RemoteRequests.rateItem(context, 0, 0, null);
            // Polls up to 800 times 25 ms, about 20 s, idling the main looper each round so a
            // reply handled there can start the activity; it stops as soon as one has started.
            Intent next = null;
            for (int i = 0; i < 800 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }

            assertFalse(UserPrefs.isLoggedIn(context));
            assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("ikey_source_type", 0));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into the
            // next test.
            server.stop();
            ServerUrls.setServer(null);
        }
    }
}
