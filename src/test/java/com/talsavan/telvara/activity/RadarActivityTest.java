/*
 * Checks the radar screen end to end against an in-process backend with the start and friend
 * command sets. The test seeds three users, gives a location only to the one meant to be found,
 * signs the first in and puts a location in UserPrefs. Two radar screens are built in turn: the
 * first only checks the back icon and is then taken through its whole lifecycle to destruction;
 * the second sends the location, lists nearby users, and is used for the profile tap and the
 * settings menu. FriendTestViews helpers find views by text and let backend replies settle.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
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

import java.lang.reflect.Field;

/**
 * The radar sends where I am (10032) and shows the people seen nearby; tapping one opens their
 * profile; "clear my location" in the settings menu makes the backend forget it (10033).
 */
@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = FriendCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsPeopleNearbyAndClearsMyLocation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        // Empty avatar paths; the users are told apart on screen by name only.
        BackendStore.User me = store.addUser("86", "13800000101", "小孙", "");
        BackendStore.User near = store.addUser("86", "13800000102", "邻居", "");
        // A user with no location, who must not appear among the people nearby.
        store.addUser("86", "13800000103", "没开雷达", "");
        // Close to the location set below, so this user is the one the radar must show.
        near.location = "39.9050,116.4080";
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        // where the location client put me at start (FirstActivity → AppHelper.requestLocation)
        UserPrefs.setMyLocation(context, "39.9042,116.4074");

        // the back icon, at the left of the title bar, leaves the radar
        ActivityController<RadarActivity> left = Robolectric.buildActivity(RadarActivity.class).setup();
        // Window focus is given after setup, before any tap.
        left.windowFocusChanged(true);
        Finger.tap(left.get().findViewById(R.id.iv_back));
        assertTrue(left.get().isFinishing());
        // The first screen is paused, stopped and destroyed so it is not left running beside the
        // second one.
        left.pause().stop().destroy();

        ActivityController<RadarActivity> controller = Robolectric.buildActivity(RadarActivity.class).setup();
        controller.windowFocusChanged(true);
        RadarActivity radar = controller.get();
        // go_button starts the scan that sends my location to the backend.
        Finger.tap(radar.findViewById(R.id.go_button));
        ViewGroup found = (ViewGroup) radar.findViewById(R.id.rv_radar);
        // Up to 100 rounds, each settling and then moving the main looper clock a second forward,
        // until the near user's name shows.
        for (int i = 0; i < 100 && FriendTestViews.findByText(found, "邻居") == null; i++) {
            FriendTestViews.settle();
            // the avatars come in once the 2 s scan animation is over
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // The stored location equals the UserPrefs value, so the screen sent it unchanged.
        assertEquals("39.9042,116.4074", me.location);
        assertNotNull(FriendTestViews.findByText(found, "邻居"));
        assertNull(FriendTestViews.findByText(found, "没开雷达"));

        ((android.view.View) FriendTestViews.findByText(found, "邻居").getParent()).performClick();
        // The started intent must carry the near user's id under his_id.
        Intent profile = shadowOf(radar).getNextStartedActivity();
        assertEquals(near.id, profile.getIntExtra("his_id", 0));

        Finger.tap(radar.findViewById(R.id.iv_setting));
        // popupWindow is private and read by reflection to reach the menu's content view, so
        // renaming the field breaks this test.
        Field popupField = RadarActivity.class.getDeclaredField("popupWindow");
        popupField.setAccessible(true);
        PopupWindow menu = (PopupWindow) popupField.get(radar);
        // the menu's Cancel closes it
        Finger.tap(menu.getContentView().findViewById(R.id.tv_cancel));
        // 300 ms of looper time lets the dismissal finish before isShowing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertFalse(menu.isShowing());
        Finger.tap(radar.findViewById(R.id.iv_setting));
        android.view.View clear = FriendTestViews.findByText(menu.getContentView(), radar.getString(R.string.string_id_clear_location_and_exit));
        // Climbs from the label to the first ancestor that has a click listener, since the label
        // itself may not handle the click.
        while (!clear.hasOnClickListeners()) {
            clear = (android.view.View) clear.getParent();
        }
        clear.performClick();
        // Each settle lets the clear request and its reply pass; the loop stops as soon as the
        // store drops my location.
        for (int i = 0; i < 100 && me.location != null; i++) {
            FriendTestViews.settle();
        }
        assertNull(me.location);
    }
}
