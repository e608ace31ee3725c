/*
 * Walks the phone-change path from the account settings screen through LoginStepOneActivity and
 * LoginStepTwoActivity, against a backend with the start and guide commands. setUp signs in
 * directly and stores the current phone, +86 13012345678, in UserPrefs beside the user id and key.
 * Each screen is built from the intent the previous one started, which waitForStart fetches by
 * polling the shadow while idling the main looper. The code typed in step two is read from the
 * store's pending code for the new number.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.GuideCommands;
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

/** The phone already bound is refused; a new one gets a code (10001 type 3) and is bound with it (10037). */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    private BackendServer server;
    private BackendStore.User me;

    @Before
    public void signedIn() throws Exception {
        // Clears a debounce flag an earlier test may have left set, so this test's first click is
        // handled.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = GuideCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        me = server.store().addUser("+86", "13012345678", "小周", "avatar/1.jpg");
        Context c = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(c, me.id);
        UserPrefs.setUserKey(c, server.store().signIn(me));
        // The bound phone kept on the device; typing this same number in step one is refused.
        UserPrefs.setUserPhonePrefix(c, "+86");
        UserPrefs.setUserPhoneNum(c, "13012345678");
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void bindsANewPhone() throws Exception {
        SettingAccountActivity account = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        Finger.tap(account.findViewById(R.id.phone_title));
        Intent toStepOne = shadowOf(account).getNextStartedActivity();
        LoginStepOneActivity one = Robolectric.buildActivity(LoginStepOneActivity.class, toStepOne).setup().get();
        EditText phone = (EditText) one.findViewById(R.id.phone_num);
        Finger.tap(phone);
        // The tap gives the field focus before the text is set.
        assertTrue(phone.hasFocus());
        phone.setText("13012345678");
        Finger.tap(one.findViewById(R.id.get_verify_button));
        assertEquals(one.getString(R.string.LoginStepOneActivity_phone_fail), ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request: no code was asked for.
        assertNull(server.lastCall(10001));

        // Reset again, so the second tap on the same button is not swallowed by the debounce.
        ButterKnifeClicks.reset();
        phone.setText("13112345678");
        Finger.tap(one.findViewById(R.id.get_verify_button));
        // The new number gets a code, and step one moves on to step two.
        Intent toStepTwo = waitForStart(one);
        assertEquals(LoginStepTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());

        LoginStepTwoActivity two = Robolectric.buildActivity(LoginStepTwoActivity.class, toStepTwo).setup().get();
        EditText code = (EditText) two.findViewById(R.id.verify_code);
        Finger.tap(code);
        assertTrue(code.hasFocus());
        // The code the store issued for the new number when step one asked for it.
        code.setText(server.store().pendingCode("13112345678"));
        Finger.tap(two.findViewById(R.id.login_button));
        Intent back = waitForStart(two);
        assertEquals(SettingAccountActivity.class.getName(), back.getComponent().getClassName());
        // The store's user now carries the new phone, and so does the device's preference.
        assertEquals("13112345678", me.phone);
        assertEquals("13112345678", UserPrefs.getUserPhoneNum(two));
    }

    /**
     * Polls up to 400 times at 50 ms, idling the main looper each round, and returns the first
     * intent the activity started.
     */
    private static Intent waitForStart(android.app.Activity a) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
