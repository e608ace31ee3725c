package com.android.telvara;

import android.app.Application;
import android.content.Intent;

import com.android.tataufo.FirstActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A push (V-C3): a received notice with a non-JSON alert opens nothing; tapping the notice opens the app's start with the push extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class MyReceiverTest {

    @Test
    public void aTappedPushOpensTheStartScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        MyReceiver receiver = new MyReceiver();

        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "不是JSON"));
        assertNull(shadowOf(app).getNextStartedActivity());

        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"destination\":{\"name\":\"PostReply\"}}"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"destination\":{\"name\":\"PostReply\"}}", next.getStringExtra(JPushInterface.EXTRA_EXTRA));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
