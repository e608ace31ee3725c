/*
 * A Robolectric test that seeds a backend user with a push alias and writes that user's session
 * and chat account into the app's preferences before the screen is built. It then taps four rows
 * and expects each one to start its screen. Confirming log out must finish the activity with
 * result code 1366, reset the stored user id, remove the chat account, and empty the alias list on
 * the backend.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account settings and log out: the rows, tapped where their words show, open their screens; logging out
 * clears the session and the chat account on the device and drops the push alias on the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManageActivityTest extends OldBackendTest {

    @Test
    public void logOutClearsTheSessionAndThePushAlias() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        String alias = user.userId + "-session-1";
        user.pushAliases.add(alias);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the activity built next already sees the signed-in user
        // and the alias.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userpushid", alias).commit();
        app.getSharedPreferences("xmpp_account", Context.MODE_PRIVATE).edit()
                .putString("account", user.userId + "@vps.service.example").commit();

        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        // The two arrays pair by index: the row at rows[i] must start opened[i].
        int[] rows = {R.id.change_city, R.id.change_pwd, R.id.account_friends_manager, R.id.account_hold};
        Class<?>[] opened = {ChangeCityActivity.class, ChangePwdActivity.class, BlackManagerActivity.class, HoldActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Finger.tap(((ViewGroup) account.findViewById(rows[i])).getChildAt(0));
            assertEquals(opened[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }

        Finger.tap(((ViewGroup) account.findViewById(R.id.logout)).getChildAt(0));
        // Log out asks for confirmation first; the positive button of the newest dialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ends as soon as isFinishing turns true, after at most 800 rounds of idleFor(25); the
        // assert below catches a timeout.
        for (int i = 0; i < 800 && !account.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(account.isFinishing());
        assertEquals(1366, shadowOf(account).getResultCode());
        SharedPreferences info = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The stored id must become -100, not the default 0 passed here, so both an unchanged key
        // and a removed key fail this check.
        assertEquals(-100L, info.getLong("userid", 0));
        assertNull(app.getSharedPreferences("xmpp_account", Context.MODE_PRIVATE).getString("account", null));
        assertTrue(user.pushAliases.isEmpty());
    }
}
