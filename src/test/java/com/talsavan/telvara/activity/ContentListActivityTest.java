/*
 * Seeds a backend with one author's two posts and a topic, then opens the content list and taps
 * one tab. The older post already has a like from a third user and the newer one has none. The hot
 * tab test expects the liked older post first and the topic tag to arrive later. The newest tab
 * test expects the newer post first, sends a like by raw touch events, and waits until the
 * backend's post records the signed-in user. Each test stops its own server in tearDown.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.UserPrefs;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older content list: the most liked posts under the hot topics on the hot tab,
 * the newest posts on the other (11048, 11043), and a like on a post.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    /**
     * Added first and liked by another user, so the hot order puts it ahead of newer.
     */
    private PostStore.Post older;
    /**
     * Added second with no likes, and the like test waits for me to appear among its likers.
     */
    private PostStore.Post newer;
    /**
     * Set by openOnTab, and the tests read its title bar for the current tab.
     */
    private ContentListActivity contents;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Start, post and topic command sets share one server.
        server = TopicCommands.install(PostCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000091", "小吴", "avatar/91.jpg");
        BackendStore.User author = store.addUser("86", "13800000092", "阿杰", "avatar/92.jpg");
        BackendStore.User fan = store.addUser("86", "13800000093", "阿雅", "avatar/93.jpg");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        older = store.posts().add(author.id, 1, "去年的旅行");
        // One like from fan makes older the more liked of the two posts.
        older.likers.add(fan.id);
        newer = store.posts().add(author.id, 1, "刚拍的照片");
        store.compose().addTopic("旅行", author.id);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    /**
     * Adapter positions count header views, so index 0 is the first item after them: with two
     * headers, row 0 reads adapter item 2.
     */
    private static FeedItem row(ListView list, int index) {
        return (FeedItem) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /** Opens the list and taps a tab (R.id.left_tab_view hot, R.id.right_tab_view newest). */
    private ListView openOnTab(int tabId) throws Exception {
        contents = Robolectric.buildActivity(ContentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentListActivity.class)).setup().get();
        ListView list = (ListView) contents.findViewById(R.id.discovery_list_view);
        FriendTestViews.settle();
        contents.findViewById(tabId).performClick();
        // Gives the tab change 400 ms of main looper time before the rows are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return FriendTestViews.waitForRows(list, 3);
    }

    @Test
    public void theHotTabShowsTheMostLikedPostsFirstUnderTheHotTopics() throws Exception {
        ListView list = openOnTab(R.id.left_tab_view);
        // Tab index 0 is the hot tab, reached through the left tab view.
        assertEquals(0, contents.titleBar.getCurTab());
        assertEquals("去年的旅行", row(list, 0).content);
        assertEquals("刚拍的照片", row(list, 1).content);
        // the hot topics come in a reply of their own (11043)
        for (int i = 0; i < 400 && !FriendTestViews.hasText(list, "#旅行"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(FriendTestViews.hasText(list, "#旅行"));
    }

    @Test
    public void theNewestTabShowsTheNewestFirstAndALikeReachesTheBackend() throws Exception {
        ListView list = openOnTab(R.id.right_tab_view);
        // Tab index 1 is the newest tab, reached through the right tab view.
        assertEquals(1, contents.titleBar.getCurTab());
        assertEquals("刚拍的照片", row(list, 0).content);

        // getChildAt counts the children on screen, so skipping the header count reaches the first
        // post row, here newer.
        View like = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.poster_like);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 10 ms later at (1,1) inside the view, sent as touch events rather
        // than performClick.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Reads the store's own post object, so the loop ends as soon as the backend records the
        // like.
        for (int i = 0; i < 400 && !newer.likers.contains(me.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(newer.likers.contains(me.id));
    }
}
