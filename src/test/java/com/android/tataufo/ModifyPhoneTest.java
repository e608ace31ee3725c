/*
 * Drives the three phone-change screens in order against the in-memory backend store, and hands
 * each screen's started intent to the next. The user is seeded both in the store and in the
 * "userinfo" preferences with the same key "k1", so the screens act as that user. Each field's
 * clear button is checked before the real value is typed. The check code is read straight from the
 * store's phoneCodes map. The last assertion on user.mobile shows that the store itself took the
 * new number, not only the screen.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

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

/**
 * Changing the phone number in three steps (ModifyPhoneOne/Two/Three): a wrong account
 * password is refused, the right one leads on; a check code goes to the new number, and with it
 * the backend binds the number and the last step follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifyPhoneTest extends OldBackendTest {

    @Test
    public void theNewNumberIsBound() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k1";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", user.userId)
                .putString("userkey", "k1").putString("useremail", "lin@campus.example").commit();

        ModifyPhoneOne one = Robolectric.buildActivity(ModifyPhoneOne.class).setup().get();
        EditText password = (EditText) one.findViewById(R.id.login_pwd_edit);
        password.setText("wrong");
        one.findViewById(R.id.next_btn).performClick();
        // The refusal arrives asynchronously, so the toast text is waited for before it is
        // asserted.
        OldScreens.waitUntil(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
        // The clear button must empty the field that still holds the wrong password.
        Finger.tap(one.findViewById(R.id.clear_password));
        assertEquals("", password.getText().toString());
        password.setText("secret77");
        one.findViewById(R.id.next_btn).performClick();
        Intent next = OldScreens.awaitNextStarted(one);
        assertNotNull(next);
        assertEquals(ModifyPhoneTwo.class.getName(), next.getComponent().getClassName());
        // Besides leading on, the password step must not have sent its request to the login path
        // in a way OldScreens.sentInTheClear reports.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/login"));

        ModifyPhoneTwo two = Robolectric.buildActivity(ModifyPhoneTwo.class, next).setup().get();
        EditText phone = (EditText) two.findViewById(R.id.phone_number);
        phone.setText("1390");
        Finger.tap(two.findViewById(R.id.clear_phone_num));
        assertEquals("", phone.getText().toString());
        phone.setText("13900139000");
        two.findViewById(R.id.check_button_layout).performClick();
        OldScreens.waitUntil(() -> two.resendRunning); // the screen has the reply once its countdown runs
        // The code is keyed by the exact number typed, so a different number typed here would find
        // null and fail the next check.
        String code = store.account.phoneCodes.get("13900139000");
        assertNotNull("no check code was sent", code);
        EditText checkCode = (EditText) two.findViewById(R.id.check_number);
        // A wrong code is typed first only so that the clear button has something to empty.
        checkCode.setText("0000");
        Finger.tap(two.findViewById(R.id.clear_check_code));
        assertEquals("", checkCode.getText().toString());
        checkCode.setText(code);
        two.findViewById(R.id.next_btn).performClick();
        Intent last = OldScreens.awaitNextStarted(two);
        assertNotNull(last);
        assertEquals(ModifyPhoneThree.class.getName(), last.getComponent().getClassName());
        // Binding is checked on the stored user object, which the backend changed while it handled
        // the second step.
        assertEquals("13900139000", user.mobile);
        // Clearing resendRunning after the last assertion leaves the countdown flag down when the
        // test ends.
        two.resendRunning = false;
    }
}
