/*
 * Tests pausing the account, with a backend this class starts before and stops after each test,
 * routing both HTTP and HTTPS through it. The test writes the user's id and key into the
 * "userinfo" preferences and builds HoldActivity. It polls until the screen shows the unlocked
 * text, then checks the toggle and confirms the dialog. Finally it polls for the locked text and
 * checks that the backend has locked the account.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pausing the account: the screen reads the state from the backend (over https), and the
 * toggle, once confirmed, locks the account there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HoldActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        OldProtocolTls.stopUsingAsHttpsProxy();
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    @Test
    public void aConfirmedToggleLocksTheAccount() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes the preferences synchronously, so the id and key are in place before the
        // activity is built and reads them.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        HoldActivity hold = Robolectric.buildActivity(HoldActivity.class).setup().get();
        TextView content = (TextView) hold.findViewById(R.id.hold_content);
        String unlocked = hold.getString(R.string.str_left_telvara);
        // The state comes from a backend request, so the text is polled for up to 800 × 25 ms, 20
        // s.
        for (int i = 0; i < 800 && !unlocked.equals(content.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(unlocked, content.getText().toString());

        ((ToggleButton) hold.findViewById(R.id.hold_btn)).setChecked(true);
        // Checking the toggle opens a confirmation dialog, and only its positive button is pressed
        // here before the lock is expected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String locked = hold.getString(R.string.str_Hold_telvara);
        for (int i = 0; i < 800 && !locked.equals(content.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(locked, content.getText().toString());
        // The backend account must now be locked, not just the screen text changed.
        assertTrue(store.account.isLocked(user.userId));
    }
}
