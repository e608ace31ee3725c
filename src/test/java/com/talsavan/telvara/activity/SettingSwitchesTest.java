/*
 * Each test signs a new user in on a fresh backend with the account and start commands, then
 * drives one settings screen. flipAndCheck is the shared path for switches: it checks every row
 * title, taps a switch, polls the backend until the setting arrives, checks that a second setting
 * stayed unset, and returns the screen for further checks. rowTitles walks a view tree and
 * collects the titles of switch rows and notification choice rows. The notification test instead
 * polls the device-side SettingSwitchHelper, then reads the backend and reopens the screen.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.view.SettingNotifyView;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Flipping a switch on a settings screen sends the setting (19023), which the backend keeps for the user; the
 * screen's other switches stay unset. Each row of the screen has its title; the feature screen holds its three rows.
 * A notification choice picked by a tap is sent (19023) and kept by the backend and the device; the screen opened
 * again shows it picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchesTest {
    private BackendServer server;
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = AccountCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application.appContext = RuntimeEnvironment.getApplication();
        user = server.store().addUser("+86", "13212345678", "小孙", "avatar/7.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    /** The message-ring switch. */
    @Test
    public void ringSwitchChangeIsStoredForUser() throws Exception {
        // 208 is the setting this row must send; 209 is another setting on the same screen that
        // must stay unset.
        flipAndCheck(SettingMsgNotifyActivity.class, R.id.msg_notify_ring, 208, 209);
    }

    /** The "find me by phone number" privacy switch. */
    @Test
    public void findMeSwitchChangeIsStoredForUser() throws Exception {
        flipAndCheck(SettingPrivacyActivity.class, R.id.privacy_find_me_by_phone_num, 601, 602);
    }

    /** The news feature switch. */
    @Test
    public void newsSwitchChangeIsStoredForUser() throws Exception {
        Activity screen = flipAndCheck(SettingFunctionActivity.class, R.id.setting_function_news, 401, 402);
        // The returned feature screen must hold exactly three titled rows.
        assertEquals(3, rowTitles(screen.getWindow().getDecorView(), new ArrayList<String>()).size());
    }

    /** The home page's recommended-feed switch. */
    @Test
    public void recommendFeedSwitchChangeIsStoredForUser() throws Exception {
        flipAndCheck(SettingMainpageActivity.class, R.id.mainpage_system_recommend_feed, 104, 105);
    }

    /** The comments and @-mentions choices, the last rows of the notification settings. */
    @Test
    public void notificationChoicesArePickedAndStored() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingMsgNotifyActivity.class).setup().get();
        // Each tap goes to a choice's name view. The first tap picks the comment choice, the
        // second the @-mention choice.
        Finger.tap(activity.findViewById(R.id.settingNotifyView_comment_follow).findViewById(R.id.tv_name));
        Finger.tap(activity.findViewById(R.id.settingNotifyView_at_close).findViewById(R.id.tv_name));
        // Polls until the device holds 2 for 802 and 0 for 804. It runs up to 400 rounds of 50 ms,
        // idling the main looper each round, and ends early once both values hold.
        for (int i = 0; i < 400 && (SettingSwitchHelper.getState(802) != 2 || SettingSwitchHelper.getState(804) != 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(2), server.store().setting(user.id, 802));
        assertEquals(Integer.valueOf(0), server.store().setting(user.id, 804));
        // 801 was never tapped, so the backend must have no value for it.
        assertEquals(null, server.store().setting(user.id, 801));

        Activity again = Robolectric.buildActivity(SettingMsgNotifyActivity.class).setup().get();
        // Only the picked choice in each group shows its check view; the unpicked comment choice
        // stays GONE.
        assertEquals(View.VISIBLE, again.findViewById(R.id.settingNotifyView_comment_follow).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.settingNotifyView_comment_all).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.settingNotifyView_at_close).findViewById(R.id.iv_check).getVisibility());
    }

    /**
     * setting is the id the tapped row must send. untouched is another id on the same screen that
     * must stay null.
     */
    private Activity flipAndCheck(Class<? extends Activity> screen, int row, int setting, int untouched) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Every switch or choice row must have a non-empty title before anything is tapped.
        for (String title : rowTitles(activity.getWindow().getDecorView(), new ArrayList<String>())) {
            assertNotEquals("", title);
        }
        ToggleButton toggle = (ToggleButton) activity.findViewById(row).findViewById(R.id.item_setting_button);
        boolean before = toggle.isChecked();

        Finger.tap(toggle);
        // The toggle flips at once on the tap, before the backend answers.
        assertEquals(!before, toggle.isChecked());
        // The loop ends as soon as the backend holds any value for setting, or after 400 rounds of
        // 50 ms.
        for (int i = 0; i < 400 && server.store().setting(user.id, setting) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored value is the new state: a switch that was off (before false) is stored as 1,
        // and one that was on is stored as 0.
        assertEquals(Integer.valueOf(before ? 0 : 1), server.store().setting(user.id, setting));
        assertEquals(null, server.store().setting(user.id, untouched));
        return activity;
    }

    /** The titles of the switch and choice rows under view. */
    private static List<String> rowTitles(View view, List<String> titles) {
        // A matched row adds its title, and the walk does not go inside it. Other ViewGroups are
        // searched child by child, and the same list that was passed in is returned.
        if (view instanceof ItemSettingSwitch) {
            titles.add(((TextView) view.findViewById(R.id.item_setting_title)).getText().toString());
        } else if (view instanceof SettingNotifyView) {
            titles.add(((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rowTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
        return titles;
    }
}
