/*
 * Calls JPushReceiver.onReceive directly with a received intent and then an opened intent. This
 * checks that a received push sets the notification flag in PushSettings, and that an opened push
 * starts FirstActivity when the user id is 0 or MainTabActivity with the push's extras when it is
 * set.
 */
package com.talsavan.telvara.receiver;

import android.app.Application;
import android.content.Intent;

import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.util.PushSettings;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A JPush notification marks that a push arrived; opening it starts the app, from its first
 * screen while signed out, on the main tabs when signed in, with the push's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @Test
    public void openedNotificationStartsTheApp() {
        // Drops cached preference values so the user id set below is the one the receiver reads.
        UserPrefs.clearCache();
        Application app = RuntimeEnvironment.getApplication();
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        // The receiver is invoked directly rather than broadcast, so no looper idling is needed
        // before asserting.
        new JPushReceiver().onReceive(app, received);
        assertTrue(PushSettings.getInstance().hasNotification());

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7}");
        // User id 0 is the signed-out case.
        UserPrefs.setUserId(app, 0);
        new JPushReceiver().onReceive(app, opened);
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // start made by the second open.
        assertEquals(FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UserPrefs.setUserId(app, 1001);
        // The same opened intent is reused; only the stored user id differs, so any change in the
        // started screen comes from the sign-in state alone.
        new JPushReceiver().onReceive(app, opened);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        // The push's JSON extras are passed on unchanged to the main tabs.
        assertEquals("{\"id\":7}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }
}
