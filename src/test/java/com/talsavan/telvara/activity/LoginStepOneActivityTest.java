/*
 * Opens step one against a backend with the start and mark commands. The test taps the agreement,
 * then the code button with the field empty, then the phone field, then the button again with a
 * valid number. Each tap is checked against the server's call log, the store and the started
 * activities. At the end, the marks the screen sent are counted and sorted by operate value.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.MarkCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.client.api.ProtocolMessages.MarkRequest.MarkParams.MarkItem;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user agreement opens the terms; an empty phone number is refused; a valid one gets a code sent and leads to
 * step two. The screen's marks, sent before there is a session, are kept by the backend (no forced logout).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStepOneActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = MarkCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void requestsCodeForValidPhoneOnly() throws Exception {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginStepOneActivity.class);
        start.putExtra("is_login", 4);
        LoginStepOneActivity activity = Robolectric.buildActivity(LoginStepOneActivity.class, start).setup().get();

        // the user agreement under the form opens the terms
        Finger.tap(activity.findViewById(R.id.user_agreement));
        // The agreement opens the web screen with the terms URL from ServerUrls.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(ServerUrls.getTermUrl(), terms.getStringExtra("start_webview"));

        Finger.tap(activity.findViewById(R.id.get_verify_button));
        shadowOf(Looper.getMainLooper()).idle();
        // With the field empty, no 10001 call reaches the server and no screen is started.
        assertNull(server.lastCall(10001));
        assertNull(shadowOf(activity).getNextStartedActivity());

        EditText phone = (EditText) activity.findViewById(R.id.phone_num);
        Finger.tap(phone);
        // The tap gives the field focus, which is checked before the number is typed.
        assertTrue(phone.hasFocus());
        phone.setText("13812345678");
        Finger.tap(activity.findViewById(R.id.get_verify_button));
        Intent next = null;
        // Polls for up to about 20 seconds, idling the main looper, until the code reply has
        // started the next screen.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginStepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", next.getStringExtra("key_phone_num"));
        // The fresh store has no user with this number, and the screen passes register_state 1 for
        // it.
        assertEquals(1, next.getIntExtra("register_state", 0));
        assertNotNull(server.store().pendingCode("13812345678"));
        // Marks are stored after their calls return, so the loop waits until three have arrived.
        for (int i = 0; i < 400 && server.store().marks().size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, server.store().marks().size()); // one mark a tap: (501, 15) the agreement, (501, 16) the button
        // Every mark must be on page 501, and exactly one must carry the agreement's operate value
        // 15, so the other two come from the two button taps.
        int agreement = 0;
        for (Object mark : server.store().marks()) {
            assertEquals(501, ((MarkItem) mark).pageId);
            if (((MarkItem) mark).operate == 15) agreement++;
        }
        assertEquals(1, agreement);
    }
}
