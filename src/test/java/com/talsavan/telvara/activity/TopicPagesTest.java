/*
 * Three Robolectric tests of the topic screens, run against a local backend that has only the
 * start and topic command sets. setUp seeds an author, the signed-in user, two topics by the
 * author and one post moved into the hiking topic. Each test opens its screens either from an
 * intent recorded by the launcher or by building the activity directly. It then polls with
 * waitUntil, which idles the main looper between checks until the condition holds or its tries run
 * out. Rows are found by a recursive exact-text search over the rows a list has currently
 * attached.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.findList;
import static com.talsavan.telvara.activity.FriendTestViews.firstRowShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeStore;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The topic list shows the backend's topics (11043) and follows one (11030); a topic's
 * page (11006) shows its posts (11007) and unfollows it; "my topics" lists the followed ones (11031); the members' wall (11008),
 * opened by a finger from the arrow beside the page's member avatars, lists who posted in the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {
    /**
     * Fields shared by setUp and the tests; hiking is the topic that all three tests act on.
     */
    private BackendServer server;
    private BackendStore store;
    private BackendStore.User me;
    private ComposeStore.Topic hiking;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        server = TopicCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        store = server.store();
        BackendStore.User author = store.addUser("86", "13800000031", "阿松", "avatar/31.jpg");
        me = store.addUser("86", "13800000032", "小雨", "avatar/32.jpg");
        hiking = store.compose().addTopic("徒步", author.id);
        store.compose().addTopic("摄影", author.id);
        PostStore.Post post = store.posts().add(author.id, 0, "周末走一段古道");
        // The post is moved into the topic after it is added, by setting both its id and its name
        // on the stored object.
        post.topicId = hiking.id;
        post.topicName = hiking.name;
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void followsFromTheListAndUnfollowsOnTheTopicPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openTopicList(host);
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.label_rv);
        // Waits for the second topic as well, so the list has loaded both before the hiking row is
        // read.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return layOut(rv) && findRow(rv, "摄影") != null; }
        });
        View row = findRow(rv, "徒步");
        // an unfollowed topic's follow button says so
        assertEquals("Follow", ((TextView) row.findViewById(R.id.follow_topic_text)).getText().toString());
        row.findViewById(R.id.follow_topic_button_layout).performClick();
        // The follow is checked in the backend store, not in the row's widgets.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return store.topics().follows(hiking.id, me.id); }
        });

        // Clicking the row itself opens the topic page; its intent is read from the list
        // activity's shadow.
        row.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        final TopicHomepageActivity page = Robolectric.buildActivity(TopicHomepageActivity.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "徒步".equals(((TextView) page.findViewById(R.id.topic_name)).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, page.followTopicIcon.getVisibility());
        // The first member avatar shows because the author posted in this topic.
        assertEquals(View.VISIBLE, page.findViewById(R.id.member1).getVisibility());
        // the first post lies in the window, its list under the header reaching the window's bottom
        final Rect shown = new Rect();
        // The posts list must be on screen and its visible bottom must equal the window's height,
        // so the list fills the page down to the bottom edge.
        waitUntil(() -> {
            RecyclerView posts = findList(page.viewPager);
            return posts != null && firstRowShown(posts) && posts.getGlobalVisibleRect(shown)
                    && shown.bottom == page.getWindow().getDecorView().getHeight();
        });
        // the first tab lists the topic's posts (11007)
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The window is laid out first so that the pager's pages, and their list, exist
                // before the search.
                layOut(page.getWindow().getDecorView());
                RecyclerView posts = findList(page.findViewById(R.id.viewPager));
                return posts != null && layOut(posts) && hasText(posts, "周末走一段古道");
            }
        });
        assertEquals("Newest", page.tabLayout.getTabAt(0).getText().toString());

        // the follow button takes room on the page: its icon and word
        assertTrue(page.followTopicButtonLayout.getWidth() > 0 && page.followTopicButtonLayout.getHeight() > 0
                && page.followTopicIcon.getWidth() > 0);
        // This click unfollows, since the topic was followed from the list: the icon goes, the
        // store forgets the follow and the word "Follow" returns.
        page.followTopicButtonLayout.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return page.followTopicIcon.getVisibility() == View.GONE; }
        });
        assertFalse(store.topics().follows(hiking.id, me.id));
        assertEquals("Follow", page.followTopicText.getText().toString());
    }

    @Test
    public void myTopicsListsTheFollowedOnes() throws Exception {
        // nothing followed yet: the empty hint shows
        final FollowingTopicListActivity empty = Robolectric.buildActivity(FollowingTopicListActivity.class).setup().get();
        // Nothing is followed in setUp, so the first build shows only the empty hint.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return empty.emptyLayout.getVisibility() == View.VISIBLE; }
        });

        // The follow is written straight into the store and a new activity is built, so its load
        // sees it.
        store.topics().follow(hiking.id, me.id, true);
        FollowingTopicListActivity mine = Robolectric.buildActivity(FollowingTopicListActivity.class).setup().get();
        final RecyclerView rv = mine.rv;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return layOut(rv) && findRow(rv, "徒步") != null; }
        });
        // The photography topic was never followed, so it has no row.
        assertEquals(null, findRow(rv, "摄影"));
        // the followed topic's button shows its picture
        assertTrue(findRow(rv, "徒步").findViewById(R.id.follow_topic_icon).getWidth() > 0);
        // unfollowed from its row, the topic's button offers to follow it again in words
        findRow(rv, "徒步").findViewById(R.id.follow_topic_button_layout).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The row is laid out and found again on every try rather than kept, because
                // rebinding after the unfollow may put the text in another row view.
                View row = layOut(rv) ? findRow(rv, "徒步") : null;
                TextView word = row == null ? null : (TextView) row.findViewById(R.id.follow_topic_text);
                return word != null && word.isShown() && "Follow".equals(word.getText().toString());
            }
        });
    }

    @Test
    public void membersWallListsWhoPostedInTheTopic() throws Exception {
        // eight who posted in the topic: seven avatars on its page, the arrow to all of them beside
        for (int i = 2; i <= 8; i++) {
            BackendStore.User author = store.addUser("86", "1380000004" + i, "行者" + i, "avatar/4" + i + ".jpg");
            store.posts().add(author.id, 0, "路线" + i).topicId = hiking.id;
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openTopicHomepageById(host, hiking.id);
        final TopicHomepageActivity page = Robolectric.buildActivity(TopicHomepageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final View more = page.findViewById(R.id.moreMember);
        // The arrow is tapped only once it is visible and has been measured.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return more.getVisibility() == View.VISIBLE && more.getWidth() > 0; }
        });
        Finger.tap(more);
        UserWallActivity wall = Robolectric.buildActivity(UserWallActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final RecyclerView rv = findList(wall.getWindow().getDecorView());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return layOut(rv) && findRow(rv, "阿松") != null; }
        });
        // The signed-in user never posted in the topic, so they are not on the wall.
        assertEquals(null, findRow(rv, "小雨"));
        // The wall receives the topic's id under the extra "topic_infos".
        assertEquals(hiking.id, wall.getIntent().getIntExtra("topic_infos", 0));
    }

    /**
     * Checks up to 400 times with 50 ms sleeps, idling the main looper each round so posted UI
     * work runs. The final assertTrue checks once more, so a timeout fails the test; done may
     * therefore run up to 402 times.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The list's row that shows the text. */
    private static View findRow(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search that needs the whole text to match exactly; a TextView that only contains
     * the text among other words does not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
