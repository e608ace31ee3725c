/*
 * Calls MyReceiver.onReceive directly with JPush intents and inspects what the application starts.
 * An opened notification leads to SkipToService, which the test then runs itself. Because the
 * thread screen is opened from the service's work, the test polls for the started activity and
 * then checks the discussion it carries.
 */
package com.android.telvara;

import android.app.Application;
import android.content.Intent;

import com.android.telvara.model.Discussion1;
import com.android.telvara.service.SkipToService;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push: a received notice with a non-JSON alert opens nothing; tapping a notice of a reply
 * hands its extras to SkipToService, which opens the thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class MyReceiverTest {

    @Test
    public void aTappedReplyPushOpensItsThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyReceiver receiver = new MyReceiver();

        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "不是JSON"));
        // For a received notice whose alert is not JSON, neither an activity nor a service may be
        // started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"destination\":{\"name\":\"PostReply\",\"detail\":{\"thread-id\":733}}}"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SkipToService.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a real SkipToService instance; startCommand(0, 1)
        // delivers it with flags 0 and start id 1.
        Robolectric.buildIntentService(SkipToService.class, started).create().startCommand(0, 1);

        Intent next = null;
        // Polls every 10 ms, up to 2000 times or about 20 s, because the activity may be started
        // only after startCommand returns.
        for (int i = 0; i < 2000 && next == null; i++) {
            Thread.sleep(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(DiscussionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The thread-id 733 from the push extras becomes the pk of the Discussion1 passed under
        // "key_discussion".
        assertEquals(733L, ((Discussion1) next.getSerializableExtra("key_discussion")).getPk());
    }
}
