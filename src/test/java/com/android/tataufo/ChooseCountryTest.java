/*
 * Drives the phone sign-up step and the country chooser together. The phone screen's choose button
 * yields the intent that starts ChooseCountryActivity, whose list is polled until both stored
 * countries load. Tapping position 1 sets RESULT_OK with the chosen ContryModel, and that result
 * is handed back to the phone screen by hand. A number is then submitted, the test waits until the
 * screen's resendRunning flag is set, and checks that the store holds a code for that number.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.telvara.ChooseCountryActivity;
import com.android.telvara.model.ContryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a country for the phone prefix (ChooseCountryActivity, from the sign-up's phone
 * step): the list comes from the backend, the tapped country goes back to the caller as
 * "choosedCountry", and a number of that country gets a check code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseCountryTest extends OldBackendTest {

    @Test
    public void theTappedCountryIsReturnedAndItsNumberGetsACode() throws Exception {
        // Each row is name, phone prefix and suffix; the second country added becomes list
        // position 1.
        store.account.countries.add(new String[] {"中国", "+86", ".edu.cn"});
        store.account.countries.add(new String[] {"美国", "+1", ".edu"});
        NewRegistPhoneActivity phone = Robolectric.buildActivity(NewRegistPhoneActivity.class).setup().get();
        phone.findViewById(R.id.chooseCountry).performClick();
        Intent open = shadowOf(phone).getNextStartedActivity();
        // The chooser is built from the intent the phone screen actually started, so it sees the
        // same extras.
        ChooseCountryActivity choose = Robolectric.buildActivity(ChooseCountryActivity.class, open).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.country_list);
        for (int i = 0; i < 800 && list.getAdapter().getCount() < 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 with a null view clicks the second country, whose prefix is "+1".
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        ContryModel chosen = (ContryModel) shadowOf(choose).getResultIntent().getSerializableExtra("choosedCountry");
        assertEquals("+1", chosen.getTelePrefix());

        // Separately built activities do not exchange results, so the chooser's result is
        // forwarded by hand. The original intent is passed so the phone screen's pending request
        // is matched.
        shadowOf(phone).receiveResult(open, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ((EditText) phone.findViewById(R.id.phone_number)).setText("2025550123");
        phone.findViewById(R.id.check_button_layout).performClick();
        // The loop stops once the screen sets resendRunning, or after 800 rounds of 25 ms.
        for (int i = 0; i < 800 && !phone.resendRunning; i++) {
            OldScreens.idleFor(25);
        }
        phone.resendRunning = false;
        assertNotNull("no check code was sent to the chosen country's number", store.account.phoneCodes.get("2025550123"));
    }
}
