/*
 * Clears the chat history with partner "42" at a given time in milliseconds and checks three
 * effects. The time is stored per partner, a ClearHistorySucEvent carrying it is posted on the
 * default EventBus, and the caller's TextCallback is completed. The test instance subscribes to
 * the bus only for the duration of the clear call.
 */
package com.talsavan.telvara.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.avoscloud.leanchatlib.event.ClearHistorySucEvent;
import com.telvara.tatalib.callback.TextCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationClearHelperTest {

    /**
     * -1 distinguishes no event posted from an event carrying a clear time of 0.
     */
    private long postedClearTime = -1;

    @Subscribe
    public void onEvent(ClearHistorySucEvent event) {
        postedClearTime = event.getClearTime();
    }

    /**
     * Clearing a single chat keeps the clear time for that chat partner, tells the chat screens
     * and completes the caller's callback.
     */
    @Test
    public void clearHistoryKeepsClearTime() {
        Context context = RuntimeEnvironment.getApplication();
        final boolean[] completed = {false};
        EventBus.getDefault().register(this);
        try {
            // A partner never cleared reads as 0.
            assertEquals(0, ConversationClearHelper.getClearTime(context, "42", null));
            ConversationClearHelper.clearHistory(context, "42", null, 1700000000000L, new TextCallback() {
                @Override
                public void onComplete() {
                    completed[0] = true;
                }

                @Override
                public void onError(String message) {
                }
            });
        } finally {
            // The event is asserted after unsubscribing, so it must have been delivered before
            // clearHistory returned.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1700000000000L, ConversationClearHelper.getClearTime(context, "42", null));
        // Partner "43" is still 0, so the time is kept per partner rather than globally.
        assertEquals(0, ConversationClearHelper.getClearTime(context, "43", null));
        assertEquals(1700000000000L, postedClearTime);
        // The callback completed within the call; an error would have left the flag false.
        assertTrue(completed[0]);
    }
}
