/*
 * Drives the two-screen sign-up end to end in Robolectric, against the local backend that
 * OldBackendTest starts for each test. First the phone screen must refuse a ten-digit number, and
 * its clear buttons and password eye are checked. Then it asks for a check code, which the
 * backend's store records by number. The code read back from the store is typed in, so the phone
 * screen starts the school screen with an intent that the school screen is built from. A school
 * result, the female choice and done then create the account and open the main tabs. The stored
 * user and the userid written to the userinfo preferences show that the app signed in with the new
 * account.
 */
package com.android.tataufo;

import android.app.Activity;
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
import static org.junit.Assert.assertNotNull;

/**
 * New-style registration (NewRegistPhoneActivity then NewRegistSchoolActivity): a short
 * number is refused; with a check code, a password, a school and a sex the account is created, the
 * app signs in with it and the main tabs follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewRegistTest extends OldBackendTest {

    @Test
    public void aNewAccountSignsIn() throws Exception {
        NewRegistPhoneActivity phone = Robolectric.buildActivity(NewRegistPhoneActivity.class).setup().get();
        EditText number = (EditText) phone.findViewById(R.id.phone_number);
        // Ten digits, one fewer than the number used below, so next must answer with the
        // enter_right_num toast.
        number.setText("1390013900");
        phone.findViewById(R.id.next).performClick();
        assertEquals(phone.getString(R.string.enter_right_num), ShadowToast.getTextOfLatestToast());
        Finger.tap(phone.findViewById(R.id.clear_phone_num));
        assertEquals("", number.getText().toString());

        number.setText("13900139001");
        phone.findViewById(R.id.check_button_layout).performClick();
        OldScreens.waitUntil(() -> phone.resendRunning); // the screen has the reply once its countdown runs
        // The store keeps the sent code keyed by number, so reading it here takes the place of the
        // text message a user would read; the wait above has to come first.
        String code = store.account.phoneCodes.get("13900139001");
        assertNotNull("no check code was sent", code);
        EditText password = (EditText) phone.findViewById(R.id.password);
        password.setText("secret77");
        Finger.tap(phone.findViewById(R.id.check_pwd)); // the eye shows the password
        assertEquals(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType() & android.text.InputType.TYPE_MASK_VARIATION);
        EditText checkCode = (EditText) phone.findViewById(R.id.check_number);
        // A wrong code is typed only to show that the clear button empties the field before the
        // real code goes in.
        checkCode.setText("0000");
        Finger.tap(phone.findViewById(R.id.clear_check_code));
        assertEquals("", checkCode.getText().toString());
        checkCode.setText(code);
        phone.findViewById(R.id.next).performClick();
        Intent next = OldScreens.awaitNextStarted(phone);
        assertNotNull(next);
        assertEquals(NewRegistSchoolActivity.class.getName(), next.getComponent().getClassName());
        phone.resendRunning = false;

        NewRegistSchoolActivity school = Robolectric.buildActivity(NewRegistSchoolActivity.class, next).setup().get();
        // Hands the screen a result with request code 1 and the school extra directly, so no
        // chooser screen is opened here.
        school.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("school", "北京大学"));
        school.findViewById(R.id.lay_female).performClick();
        school.findViewById(R.id.done).performClick();
        Intent tabs = OldScreens.awaitNextStarted(school);
        assertNotNull(tabs);
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
        OldProtocolStore.OldUser user = store.userByEmail("13900139001");
        assertEquals("北京大学", user.university);
        // The female choice tapped above is stored as sex 0.
        assertEquals(0, user.sex);
        Context app = RuntimeEnvironment.getApplication();
        // -1 is the default when no userid was written, so matching the new user's id shows that
        // signing in saved it.
        assertEquals(user.userId, app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -1));
    }
}
