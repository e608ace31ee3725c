/*
 * Walks sign-in's country prefix flow against a backend whose config store holds the calling
 * codes. The login screen opens the country picker, which first shows the reload hint because no
 * codes are stored. Two codes are then added to the config, the hint is tapped, and once the list
 * shows, a country is tapped. The picker's result intent is handed back to the login screen, which
 * then shows that country and its prefix. Each wait polls the main looper every 50 ms, up to 400
 * times, which is 20 s.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.account.api.AccountProtocol.CountryCodeList.CountryCode;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in's prefix row shows the default +86 and opens the calling codes, which come from the config (19001); an
 * empty list offers a reload; a tap on a country returns its prefix to the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Click bindings and cached preferences are static, so these resets keep earlier tests
        // from leaking in.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        // Clearing the address keeps later tests from reaching this stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void picksACountryFromTheConfig() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginStepOneActivity.class);
        start.putExtra("is_login", 4);
        LoginStepOneActivity login = Robolectric.buildActivity(LoginStepOneActivity.class, start).setup().get();
        TextView prefix = (TextView) login.findViewById(R.id.prefix_text);
        assertEquals(login.getString(R.string.login_step_one_default_prefix), prefix.getText().toString());
        Finger.tap(prefix);
        Intent toChoose = shadowOf(login).getNextStartedActivity();
        assertEquals(ChooseCountryActivity.class.getName(), toChoose.getComponent().getClassName());

        ChooseCountryActivity choose = Robolectric.buildActivity(ChooseCountryActivity.class, toChoose).setup().get();
        View empty = choose.findViewById(R.id.empty_layout);
        TextView hint = (TextView) choose.findViewById(R.id.empty_placeholde_txt);
        // The config request answers off the main looper, so the loop waits until the empty answer
        // has filled the hint.
        for (int i = 0; i < 400 && hint.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(choose.getString(R.string.click_to_reload), hint.getText().toString()); // no codes held yet

        // The codes are added after the first load, so only the reload tap can bring them in.
        server.store().config().countryCodes.add(code("中国", "+86"));
        server.store().config().countryCodes.add(code("日本", "+81"));
        Finger.tap(hint);
        // The empty layout turns invisible once the list arrives.
        waitFor(empty, View.INVISIBLE);
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.country_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The adapter may already count two items before the rows have views, so the loop waits
        // for the row itself.
        for (int i = 0; i < 400 && FriendTestViews.findByText(list, "日本") == null; i++) { // the rows laid out
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Finger.tap(FriendTestViews.findByText(list, "日本"));

        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("+81", result.getStringExtra("telephone_prefix"));
        // The two screens were built separately, so the picker's result is handed to the login
        // screen here.
        shadowOf(login).receiveResult(toChoose, Activity.RESULT_OK, result);
        // The row shows the country name, a space, then the prefix.
        assertEquals("日本 +81", prefix.getText().toString());
    }

    /**
     * Fills both name fields with the country and both prefix fields with the prefix, so either
     * field the picker reads holds the value.
     */
    private static CountryCode code(String country, String prefix) {
        CountryCode c = new CountryCode();
        c.countryName = country;
        c.name = country;
        c.prefix = prefix;
        c.telephonePrefix = prefix;
        return c;
    }

    /**
     * Polls until the view reaches that visibility, then asserts it, so a timeout fails with the
     * actual value.
     */
    private static void waitFor(View v, int visibility) throws InterruptedException {
        for (int i = 0; i < 400 && v.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, v.getVisibility());
    }
}
