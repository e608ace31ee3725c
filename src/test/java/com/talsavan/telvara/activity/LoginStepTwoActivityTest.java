/*
 * Starts step two directly with the extras step one would pass, and the code is issued in the
 * store beforehand. A backend with only the start commands answers. A three-character prefix of
 * the code is tried first and must send no 10002 call. The full code then registers and signs in,
 * and the test waits for the basic info screen. It then compares the saved id and key with the
 * user the store created.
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
 * A new phone with a too short code is refused; with the SMS code it registers, signs in and
 * goes on to the basic profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStepTwoActivityTest {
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
        ServerUrls.setServer(null);
    }

    @Test
    public void registersWithSmsCodeAndOpensBasicInfo() throws Exception {
        // Issuing the code in the store first skips step one's call and gives the test the right
        // code to type.
        String code = server.store().issueCode("13912345678");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginStepTwoActivity.class);
        start.putExtra("is_login", 4);
        start.putExtra("key_phone_prefix", "+86");
        start.putExtra("key_phone_num", "13912345678");
        start.putExtra("register_state", 1);
        LoginStepTwoActivity activity = Robolectric.buildActivity(LoginStepTwoActivity.class, start).setup().get();
        EditText codeField = (EditText) activity.findViewById(R.id.verify_code);

        Finger.tap(codeField);
        assertTrue(codeField.hasFocus());
        // Only the first three characters of the code; the screen refuses them without a server
        // call, so no 10002 call is recorded.
        codeField.setText(code.substring(0, 3));
        Finger.tap(activity.findViewById(R.id.login_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastCall(10002));

        codeField.setText(code);
        Finger.tap(activity.findViewById(R.id.login_button));
        Intent next = null;
        // Polls for up to about 20 seconds, idling the main looper each turn, until the basic info
        // screen is among the started intents.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Drains every started intent in each turn; another screen can be started before the
            // basic info one.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (FullRegBasicInfoNameActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next = started; // a permission prompt may be started before it
                }
            }
        }
        assertNotNull(next);
        assertEquals(FullRegBasicInfoNameActivity.class.getName(), next.getComponent().getClassName());
        BackendStore.User u = server.store().userByPhone("13912345678");
        assertNotNull(u);
        assertEquals(u.id, UserPrefs.getUserId(activity));
        // The saved key must equal the key the store holds on the new user.
        assertEquals(u.userKey, UserPrefs.getUserKey(activity));
    }
}
