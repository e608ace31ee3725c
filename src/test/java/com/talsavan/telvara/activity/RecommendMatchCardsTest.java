/*
 * Starts a backend with the post, topic, discovery, room, profile and start commands, seeds four
 * users and signs in the first. RecommendActivity is then opened and its match-card pager should
 * fill with one card for each of the other three. An accelerometer is registered before the screen
 * is built; the test then swipes through every card and sends a strong reading, and checks that
 * the first card, now off the window, does not start animating. swipeLeft feeds the window a
 * hand-built stream of touch events, then advances the main looper's clock so the pager settles.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MatchUserAdapter;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.DiscoveryCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.RoomCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.view.BaseViewPager;
import com.talsavan.telvara.view.MatchUserRelativeLayout;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The older recommendation tab's match cards (11073) and the phone's shake. (A class of its own: the
 * process's one shake manager listens to the sensor of the first test that shows a card.)
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendMatchCardsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = ProfileCommands.install(RoomCommands.install(DiscoveryCommands.install(TopicCommands.install(PostCommands.install(
                StartCommands.install(new BackendServer())))))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void aCardSwipedAwayNoLongerTakesShakes() throws Exception {
        // The accelerometer is added before the activity is set up, so the shake listener the
        // screen registers has a sensor to attach to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000111", "小郑", "avatar/111.jpg");
        store.addUser("86", "13800000112", "阿宁", "avatar/112.jpg");
        store.addUser("86", "13800000113", "老周", "avatar/113.jpg");
        store.addUser("86", "13800000114", "小吕", "avatar/114.jpg");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class,
                new Intent(app, RecommendActivity.class)).setup().get();
        BaseViewPager pager = (BaseViewPager) recommend.findViewById(R.id.vp_match_user);
        // Waits until the adapter exists, holds exactly the three other users and has built the
        // layout for position 0, since that layout is read right after.
        assertTrue(ProfileScreens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                && ((MatchUserAdapter) pager.getAdapter()).getItemLayout(0) != null));
        FriendTestViews.settle();
        // Kept before swiping, so the same card object can be checked once it has left the window.
        MatchUserRelativeLayout first = ((MatchUserAdapter) pager.getAdapter()).getItemLayout(0);
        // to the last card, and on: the next touch lets the pager settle where the last swipe took it
        for (int i = 0; i < 3; i++) {
            swipeLeft(pager);
        }
        // Three swipes from position 0 stop at position 2, because there are only three cards.
        assertEquals(2, pager.getCurrentItem());
        assertFalse(first.isAttachedToWindow());
        // A listener must still be registered, otherwise the reading below would reach nothing and
        // the final assertion would pass without testing anything.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 80}).build());
        assertFalse(first.isAnimating());
    }

    /** A finger drawn across the pager from its right end to its left end. */
    private static void swipeLeft(View pager) {
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so the swipe
        // is refused rather than sent to empty space.
        assertTrue(Finger.scrolledTo(pager).getGlobalVisibleRect(r));
        // Events are sent to the root view so they pass through normal dispatch, including the
        // pager's touch interception.
        View window = pager.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.right - 10, r.exactCenterY(), 0));
        // Steps of 30 px, with event time growing by 1 ms per pixel moved. For a pager from 0 to
        // 1080: down at 1070, moves at 1040, 1010, down to 20 at t+1060, up at 10 at t+1080.
        for (int x = r.right - 40; x > r.left + 10; x -= 30) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + r.right - x, MotionEvent.ACTION_MOVE, x, r.exactCenterY(), 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + r.width(), MotionEvent.ACTION_UP, r.left + 10, r.exactCenterY(), 0));
        // Two seconds of looper time let the pager's scroll and any animations finish before the
        // next swipe begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
