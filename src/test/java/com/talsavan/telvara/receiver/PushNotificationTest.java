package com.talsavan.telvara.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talsavan.telvara.TelvaraIntentService;
import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.activity.MainTabActivity;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * K3: a push handed to the Getui stand-in in the background becomes a local notification; its tap
 * opens the app. K4: a tap on a new-message notification opens the app on the messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private Application app;

    @Before
    public void setUp() {
        UserPrefs.clearCache();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushBecomesNotificationThatOpensTheApp() throws Exception {
        UserPrefs.setUserId(app, 1001);
        Intent push = new Intent(app, TelvaraIntentService.class);
        push.putExtra("taskid", "t1");
        push.putExtra("messageid", "m1");
        push.putExtra("payload", "{\"jumpInfo\":\"x\",\"title\":\"hello\",\"text\":\"you have a new like\"}".getBytes());
        Robolectric.buildService(TelvaraIntentService.class, push).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("hello", shadowOf(n).getContentTitle().toString());
        assertEquals("you have a new like", shadowOf(n).getContentText().toString());

        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GetuiNotiReceiver.class.getName(), tapped.getComponent().getClassName());
        new GetuiNotiReceiver().onReceive(app, tapped);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getStringExtra("getui_extra"));
    }

    @Test
    public void newMessageNotificationOpensTheMessagesTab() {
        Intent tap = new Intent(app, NewMsgNotiClickReceiver.class);
        tap.putExtra(MainTabActivity.extraJumpTabIndex, MainTabActivity.tabInformation);
        // not signed in: the app starts from its first screen
        UserPrefs.setUserId(app, 0);
        new NewMsgNotiClickReceiver().onReceive(app, tap);
        assertEquals(FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UserPrefs.setUserId(app, 1001);
        new NewMsgNotiClickReceiver().onReceive(app, tap);
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
