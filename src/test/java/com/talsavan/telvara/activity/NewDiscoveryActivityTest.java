/*
 * Tests the discovery hub against a fresh BackendServer that has only the start commands. The test
 * lays out the hub and checks that each entry has a size and its label. It then taps add friends
 * and the radar, checking which activity each tap starts. Last, it posts a StateHolder on the
 * default EventBus and expects the radar entry to be gone at once.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.event.StateHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discovery hub opens add-friends and the radar; switching the radar feature off (404) hides it. */
@RunWith(RobolectricTestRunner.class)
public class NewDiscoveryActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets ButterKnife's click state before the hub is built, so the first tap counts.
        ButterKnifeClicks.reset();
        server = StartCommands.install(new BackendServer()).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void opensItsSectionsAndFollowsTheSwitches() {
        NewDiscoveryActivity hub = Robolectric.buildActivity(NewDiscoveryActivity.class).setup().get();
        // each entry takes room on the screen and says what it opens
        FriendTestViews.layOut(hub.findViewById(android.R.id.content));
        // The two arrays run in parallel: words[i] is the label the entry at entries[i] must show.
        String[] words = {"Posts", "Flash chat", "Add friend", "Scan", "Radar", "Topic"};
        int[] entries = {R.id.news_rl, R.id.flashchat_rl, R.id.addfriend_rl, R.id.scan_rl, R.id.radar_rl, R.id.rl_label};
        for (int i = 0; i < entries.length; i++) {
            View entry = hub.findViewById(entries[i]);
            assertTrue(words[i], entry.getWidth() > 0 && entry.getHeight() > 0 && FriendTestViews.hasText(entry, words[i]));
        }
        hub.findViewById(R.id.addfriend_rl).performClick();
        assertEquals(AddFriendsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Reset again because the radar click comes straight after the add-friends click within
        // the same test.
        ButterKnifeClicks.reset();
        View radar = hub.findViewById(R.id.radar_rl);
        radar.performClick();
        assertEquals(RadarActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        EventBus.getDefault().post(new StateHolder(404, false));
        // Checked right after posting, with no looper idling, so the hub must change the
        // visibility while post runs.
        assertEquals(View.GONE, radar.getVisibility());
    }
}
