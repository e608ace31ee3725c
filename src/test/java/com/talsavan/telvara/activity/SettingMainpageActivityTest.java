package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ToggleButton;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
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

/** L6: flipping the home page's recommended-feed switch sends the setting, which the backend keeps for the user. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainpageActivityTest {
    private BackendServer server;
    private BackendStore.User user;

    @Before
    public void startBackend() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = AccountCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application.appContext = RuntimeEnvironment.getApplication();
        user = server.store().addUser("+86", "13112345672", "小孙", "avatar/7.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
    }

    @After
    public void stopBackend() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void recommendFeedSwitchChangeIsStoredForUser() throws Exception {
        SettingMainpageActivity activity = Robolectric.buildActivity(SettingMainpageActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.mainpage_system_recommend_feed).findViewById(R.id.item_setting_button);
        boolean before = toggle.isChecked();

        toggle.performClick();
        assertEquals(!before, toggle.isChecked());
        for (int i = 0; i < 100 && server.store().setting(user.id, 104) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(before ? 0 : 1), server.store().setting(user.id, 104));
        assertEquals(null, server.store().setting(user.id, 105));
    }
}
