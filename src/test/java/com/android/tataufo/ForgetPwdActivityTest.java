/*
 * Types a malformed address and then a registered one into ForgetPwdActivity. The malformed one
 * must be refused before any request: the Email_is_wrong toast shows and the server records no
 * call. The registered one must make the store record a reset mail for it, and close the screen
 * with the success toast.
 */
package com.android.tataufo;

import android.widget.Button;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Forgotten password: a malformed address is refused on the device; a registered one makes
 * the backend mail the reset link, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForgetPwdActivityTest extends OldBackendTest {

    @Test
    public void aRegisteredAddressGetsTheResetMail() throws Exception {
        store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        EditText email = (EditText) forget.findViewById(R.id.email);
        Button send = (Button) forget.findViewById(R.id.send);

        // Without an @ sign, the address fails the check on the device.
        email.setText("lin-at-campus");
        send.performClick();
        // The short idle gives any request time to be recorded before the server is asked for its
        // last call.
        OldScreens.idleFor(100);
        assertEquals(forget.getString(R.string.Email_is_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall(0));

        email.setText("lin@campus.example");
        send.performClick();
        // Finishing is the sign that the backend answered; the poll waits up to 800 rounds of 25
        // ms.
        for (int i = 0; i < 800 && !forget.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(forget.isFinishing());
        assertEquals("发送成功！请到您的邮箱进行更改", ShadowToast.getTextOfLatestToast());
        // The first recorded reset mail must be for the registered address.
        assertEquals("lin@campus.example", store.account.passwordMails.get(0));
    }
}
