/*
 * Tests ChangePwdActivity with a user whose id and key sit in the userinfo preferences. A first
 * submit, whose confirmation differs from the new password, must show a toast and leave
 * server.lastCall(0) null. A second submit with matching passwords must start the sign-in screen.
 * The checks then compare the stored password hash, check the userid reset in the preferences, and
 * require that the change-password path was not sent in the clear.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.talsavan.telvara.backend.OldProtocolStore;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Change password: a mismatched confirmation is refused on the device; then the backend
 * takes the new password, the session ends and the sign-in screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePwdActivityTest extends OldBackendTest {

    @Test
    public void theNewPasswordIsStoredAndSignInOpens() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.old_pwd)).setText("secret77");
        ((EditText) change.findViewById(R.id.new_pwd)).setText("newpass88");
        ((EditText) change.findViewById(R.id.re_pwd)).setText("newpass89");
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) change.findViewById(R.id.pwd_title);
        // The submit control is the title bar's right text.
        title.getRighttext().performClick();
        // Idling first gives any request started by mistake time to reach the server before the
        // null check.
        OldScreens.idleFor(100);
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall(0));

        ((EditText) change.findViewById(R.id.re_pwd)).setText("newpass88");
        title.getRighttext().performClick();
        Intent next = OldScreens.awaitNextStarted(change);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The store keeps the password as lowercase hex MD5, so the app's MD5 output is lowercased
        // before the comparison.
        assertEquals(store.userByEmail("lin@campus.example").md5Password,
                com.android.tataufo.util.Util.MD5("newpass88").toLowerCase());
        // The default 0 differs from -100, so this passes only if the session end wrote -100 into
        // userid.
        assertEquals(-100L, app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", 0));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/phone_changePassword"));
    }
}
