/*
 * Runs the light-wave list and settings screens against a backend from MatchScreens.backend, with
 * an UploadHost started alongside it; tearDown stops both. The first test seeds three waves from
 * two senders and opens the list. It dismisses the guide, checks one sender's count and the
 * profile a row opens, then reopens the list to see the guide stay away and the title bar close
 * the screen. The second test flips the notification toggle and waits for the setting to reach the
 * store.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Light waves (biu): the list of who sent the user light waves and how many (10268), behind a
 * guide shown on the first visit, each row leading to the sender's profile; and the switch for
 * their notifications (switch 503, 19023).
 */
@RunWith(RobolectricTestRunner.class)
public class BiuTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        // Resets ButterKnife's debounce flag first, so a click left pending by an earlier test
        // does not make these clicks be ignored.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Started before the backend, which is built around it.
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = MatchScreens.backend(uploadHost);
        ServerUrls.setServer(server.baseUrl());
        me = server.store().addUser("86", "13800000351", "阿明", "avatar/ming.jpg");
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsTheSendersAndOpensOne() throws Exception {
        BackendStore store = server.store();
        BackendStore.User lina = store.addUser("86", "13800000352", "丽娜", "avatar/lina.jpg");
        BackendStore.User tom = store.addUser("86", "13800000353", "汤姆", "avatar/tom.jpg");
        // Lina sends two waves and Tom one, so Lina's row should show a count of 2.
        store.matches().addBiu(lina.id, me.id, 1000);
        store.matches().addBiu(lina.id, me.id, 3000);
        store.matches().addBiu(tom.id, me.id, 2000);
        // Sign-in after seeding, so the list's first load sees all three waves.
        MatchScreens.signInAndSync(store, me);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), BiuListActivity.class).putExtra("intent_user_id", me.id);
        BiuListActivity biu = Robolectric.buildActivity(BiuListActivity.class, open).setup().get();
        View guide = biu.findViewById(R.id.guide_view);
        // The guide covers the first visit.
        assertEquals(View.VISIBLE, guide.getVisibility());
        biu.findViewById(R.id.go_button).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // Two rows, one for each sender, not one for each wave.
        RecyclerView rows = FriendTestViews.waitForRows((RecyclerView) biu.findViewById(R.id.biu_listview), 2);
        assertEquals("2", ((TextView) FriendTestViews.rowWithText(rows, "丽娜").findViewById(R.id.biu_item_count)).getText().toString());
        FriendTestViews.rowWithText(rows, "汤姆").performClick();
        Intent profile = MatchScreens.nextStarted(biu, ProfileActivity.class);
        assertNotNull(profile);
        assertEquals(tom.id, profile.getIntExtra("his_id", 0));

        // the guide stays away on the next visit
        BiuListActivity again = Robolectric.buildActivity(BiuListActivity.class, open).setup().get();
        // The dismissed guide stays gone for a new instance of the screen, so the dismissal is
        // kept across visits.
        assertEquals(View.GONE, again.findViewById(R.id.guide_view).getVisibility());
        // Tapping the title layout in the title bar finishes the screen.
        Finger.tap(again.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
    }

    @Test
    public void switchesTheNotificationsOff() throws Exception {
        MatchScreens.signInAndSync(server.store(), me);
        BiuSettingActivity setting = Robolectric.buildActivity(BiuSettingActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) setting.findViewById(R.id.biu_setting_noti_switch);
        // Notifications start switched on.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        // The wait holds until the toggle is visible again and the store has 0 for switch 503.
        assertTrue(ProfileScreens.waitFor(() -> toggle.getVisibility() == View.VISIBLE
                && Integer.valueOf(0).equals(server.store().setting(me.id, 503))));
        assertFalse(toggle.isChecked());
    }
}
