/*
 * Drives the older registration screen against a backend that carries only the start commands. A
 * five-digit number is tried first and must cause no server call. A valid number then gets a code
 * issued; the test reads that code from the store and types it in. After the done button, it waits
 * for the basic info screen and matches the saved id and key with the store's user and session.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The older registration screen: a number that is no mobile number is refused before any code is
 * sent; the SMS code (10001) registers the phone (10002), signs in (10003) and, with the account's
 * status (10004), goes on to the basic info of a new account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegistActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        // Clears the server address so a later test does not reach this stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void registersWithTheSmsCode() throws Exception {
        LoginRegistActivity activity = Robolectric.buildActivity(LoginRegistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginRegistActivity.class)).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.phone_num);
        // The hint is compared as literal text, so changing that string breaks this check.
        assertEquals("Enter your phone number", phone.getHint().toString());

        phone.setText("12345");
        activity.findViewById(R.id.verify_button).performClick();
        // Runs the posted work so the toast for the bad number is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_input_correct_phone_num), ShadowToast.getTextOfLatestToast());
        // No 10001 call was recorded, so the bad number was refused on the phone.
        assertNull(server.lastCall(10001));

        phone.setText("13912345678");
        activity.findViewById(R.id.verify_button).performClick();
        String code = null;
        // Polls up to 400 times at 50 ms each, about 20 seconds, idling the main looper each turn
        // so reply callbacks run, until the store holds a code for the number.
        for (int i = 0; i < 400 && code == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            code = server.store().pendingCode("13912345678");
        }
        assertNotNull(code);

        ((EditText) activity.findViewById(R.id.verify_code)).setText(code);
        activity.findViewById(R.id.done_button).performClick();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Drains every started intent on each turn, since another screen can be started first;
            // only the basic info screen ends the wait.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (FullRegBasicInfoNameActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next = started; // a permission prompt may be started before it
                }
            }
        }
        assertNotNull(next);
        BackendStore.User user = server.store().userByPhone("13912345678");
        assertNotNull(user);
        // The app saved the new user's id, and its saved key names a session of that same user in
        // the store.
        assertEquals(user.id, UserPrefs.getUserId(activity));
        assertEquals(user, server.store().session(user.id, UserPrefs.getUserKey(activity)));
    }
}
