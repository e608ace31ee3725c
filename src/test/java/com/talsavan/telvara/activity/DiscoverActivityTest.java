/*
 * Robolectric test of the discover tab against a local backend that has the start and discover
 * commands installed. setUp seeds three users, a follow, a banner feed entry and video, audio and
 * topic posts, and then signs in the first user through UserPrefs. The one test waits for the
 * section list to fill, lays it out so every row is bound, checks the section titles and entries,
 * follows the radar entry and inspects the users section. The three static helpers walk view trees
 * depth-first: one finds the first nested RecyclerView, one finds the first TextView with an exact
 * text, and one tests whether such a TextView exists.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.DiscoverCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The discover tab shows the sections the backend answers (11045) from what it holds: the
 * home feed's banner, the video and audio posts, the topics, the users recommended to me (leaving
 * out the one I already follow) and the post lists, whose radar entry opens the radar.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {
    /**
     * Per-test backend; stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        // Both command sets are installed on the same server before it starts on a free port.
        server = DiscoverCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000014", "小孙", "avatar/15.jpg");
        BackendStore.User mei = store.addUser("86", "13800000015", "阿梅", "avatar/16.jpg");
        BackendStore.User followed = store.addUser("86", "13800000016", "老王", "avatar/17.jpg");
        // Following this user is what keeps them out of the recommended users the test checks
        // later.
        me.following.add(followed.id);
        // A notice entry for the home feed; its title is the first text the test expects among the
        // sections.
        Cards.Entry banner = new Cards.Entry();
        banner.type = 3;
        banner.notice = new Cards.NoticeCard();
        banner.notice.imageUrl = "banner/spring.jpg";
        banner.notice.title = "春季活动";
        banner.notice.jumpType = 3;
        banner.notice.jumpInfo = "https://www.service.example/spring";
        store.addFeedEntry(banner);
        // The video post gets both a media key and an image key, so it has content to show in its
        // section.
        PostStore.Post video = store.posts().add(mei.id, TopicCommands.VIDEO, "湖边骑车");
        video.mediaKey = "video/lake.mp4";
        video.imageKeys.add("content/lake.jpg");
        store.posts().add(mei.id, TopicCommands.AUDIO, "弹一段吉他").mediaKey = "audio/guitar.m4a";
        // A post tied to a newly created topic, so the topics section has an entry to show.
        PostStore.Post topical = store.posts().add(mei.id, 0, "周末市集");
        topical.topicId = store.compose().addTopic("城市生活", mei.id).id;
        topical.topicName = "城市生活";
        // The activity's requests are made as this user, with the key the store issued at sign-in.
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    /**
     * English resources are forced so that section titles such as "Popular videos" match the
     * strings checked below.
     */
    @Test
    @Config(qualifiers = "en")
    public void showsTheSectionsTheBackendHolds() throws Exception {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        RecyclerView sections = (RecyclerView) discover.findViewById(R.id.rv_card);
        // Polls for up to 400 rounds of 50 ms each, idling the main looper every time so that the
        // posted response callbacks run.
        for (int i = 0; i < 400 && sections.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, sections.getAdapter().getItemCount());
        // Without a layout pass the RecyclerView has no child views, and the text searches below
        // would find nothing.
        layOut(sections);
        for (String title : new String[]{"春季活动", "Popular videos", "湖边骑车", "Popular voices",
                "弹一段吉他", "Recommended topics", "城市生活", "Recommended users", "Broadcasts", "Radar"}) {
            assertTrue(title, hasText(sections, title));
        }
        View radar = findByText(sections, "Radar");
        while (!radar.hasOnClickListeners()) radar = (View) radar.getParent();
        radar.performClick();
        assertEquals(RadarActivity.class.getName(), shadowOf(discover).getNextStartedActivity().getComponent().getClassName());
        // the users section's list holds the one user I do not follow yet
        RecyclerView users = innerList(sections.getChildAt(4));
        // Only 阿梅 remains: the followed 老王 is left out, as the two checks below confirm.
        assertEquals(1, users.getAdapter().getItemCount());
        layOut(users);
        assertTrue(hasText(users, "阿梅"));
        assertFalse(hasText(users, "老王"));
    }

    /** Gives a list a tall screen, so that it makes and binds all its rows. */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /**
     * Depth-first and in child order, counting the view itself; returns null when the tree holds
     * no RecyclerView.
     */
    private static RecyclerView innerList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = innerList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Needs the whole text to be equal, not just part of it; the first match in depth-first child
     * order wins, and null means no match.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Gives the same answer as findByText(view, text) != null, without keeping the view that was
     * found.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
