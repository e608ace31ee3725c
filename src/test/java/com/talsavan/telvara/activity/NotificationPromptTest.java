/*
 * Robolectric test of the prompt on the messages tab that asks the user to turn notifications on.
 * setUp starts a server with only StartCommands, points ServerUrls at it and signs in one user.
 * With notifications switched off on the shadow NotificationManager, the bar and its hint must be
 * visible. The bar's button must open this app's system details page, and closing the prompt must
 * hide both and update two UserPrefs counters. After notifications are switched on, a restart must
 * keep the bar hidden even with the close count reset.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.R;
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
import org.robolectric.android.controller.ActivityController;

/**
 * With notifications off the messages tab offers the settings (a bar with its words) and counts each close; once
 * on, the offer is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPromptTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        BackendStore.User me = server.store().addUser("86", "13800000040", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, server.store().signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        // The server URL is cleared as well, so a later test cannot reach this stopped server.
        ServerUrls.setServer(null);
    }

    @Test
    public void offersSettingsWhileNotificationsAreOff() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the activity is built, so the screen sees them off
        // when it first decides whether to show the bar.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity messages = controller.get();
        View bar = messages.findViewById(R.id.item_msg_open_notify);
        View hint = messages.findViewById(R.id.show_notify_permission);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());

        ViewGroup gotoSetting = messages.findViewById(R.id.item_msg_open_notify_goto_setting);
        // The bar's first child holds the button's words, which must match the goto_setting
        // string.
        assertEquals(messages.getString(R.string.goto_setting), ((TextView) gotoSetting.getChildAt(0)).getText().toString());
        gotoSetting.performClick();
        Intent settings = shadowOf(messages).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: data URI built from its package
        // name.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Click state is cleared again, as in setUp, so the click just made does not hold back the
        // two clicks below.
        ButterKnifeClicks.reset();
        messages.findViewById(R.id.item_msg_open_notify_close).performClick();
        hint.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        // After the close click and the hint click, each counter reads 1.
        assertEquals(1, UserPrefs.getCloseMsgListNotifyCount(app));
        assertEquals(1, UserPrefs.getMainpageDisplayNotifyCount(app));

        shadowOf(nm).setNotificationsEnabled(true); // back from the settings with notifications on
        controller.pause().stop();
        // The close count is set back to 0, so the bar cannot stay hidden because of the earlier
        // close. Only notifications now being on can explain it.
        UserPrefs.setCloseMsgListNotifyCount(app, 0);
        // Restarting and resuming makes the screen check the notification state again.
        controller.restart().resume();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
