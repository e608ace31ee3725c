/*
 * Robolectric tests of the discovery screen against a local backend with the start, post and
 * discovery commands installed. setUp creates a viewer and an author and signs the viewer in, and
 * open() builds the screen from an explicit intent. The tests seed rooms, posts and comments, then
 * check the rows in the feed, a like that is sent through touch events and recorded by the store,
 * and the content entry, which starts the content list.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.talsavan.telvara.backend.DiscoveryCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.RoomCommands;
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

/**
 * The older discovery screen: the feed of my flash rooms and the newest posts with their
 * latest comments (11072), a like on a post, and its entry to the content list.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {
    private BackendServer server;
    /**
     * The signed-in user whose likes and room membership the tests check.
     */
    private BackendStore.User me;
    private BackendStore.User author;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The three command sets are layered on one server before it starts on a free port.
        server = DiscoveryCommands.install(PostCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000081", "小林", "avatar/81.jpg");
        author = store.addUser("86", "13800000082", "老陈", "avatar/82.jpg");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    /**
     * Runs the full create-start-resume lifecycle, so the screen's first requests are already sent
     * when it returns.
     */
    private DiscoveryActivity open() {
        return Robolectric.buildActivity(DiscoveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class)).setup().get();
    }

    @Test
    public void showsMyFlashRoomsAndTheNewestPostsWithTheirComments() throws Exception {
        // The room is the author's, and the viewer is added as a member so that it shows in the
        // viewer's feed.
        RoomCommands.Room room = server.store().rooms().create(author.id, "周末读书会", 1, 10);
        room.members.add(me.id);
        PostStore.Post post = server.store().posts().add(author.id, 1, "今天的晚霞");
        server.store().posts().comment(post, me.id, 0, "真好看");

        DiscoveryActivity discovery = open();
        // the header, the room, the post and the footer
        ListView list = FriendTestViews.waitForRows((ListView) discovery.findViewById(R.id.discovery_list_view), 4);
        // Leaving out the header and footer rows leaves 2 content rows, the room and the post.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(FriendTestViews.hasText(list, "周末读书会"));
        assertTrue(FriendTestViews.hasText(list, "今天的晚霞"));
        assertTrue(FriendTestViews.hasText(list, "真好看"));
    }

    @Test
    public void aLikeOnAPostReachesTheBackend() throws Exception {
        PostStore.Post post = server.store().posts().add(author.id, 1, "今天的晚霞");
        DiscoveryActivity discovery = open();
        ListView list = (ListView) discovery.findViewById(R.id.discovery_list_view);
        // The row shows only after the reply arrives and the list lays out again, so each 50 ms
        // round idles the looper and then lays the list out.
        for (int i = 0; i < 400 && FriendTestViews.rowWithText(list, "今天的晚霞") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            FriendTestViews.layOut(list);
        }
        View row = FriendTestViews.rowWithText(list, "今天的晚霞");
        assertNotNull(row);
        View like = row.findViewById(R.id.poster_like);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, go through the view's touch handling
        // the way a real tap does.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // The like reaches the backend asynchronously, so the test polls until the store lists the
        // viewer among the post's likers.
        for (int i = 0; i < 400 && !post.likers.contains(me.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(post.likers.contains(me.id));
    }

    @Test
    public void theContentEntryOpensTheContentList() {
        DiscoveryActivity discovery = open();
        // The click starts the next screen synchronously, so no waiting is needed before it is
        // read.
        discovery.findViewById(R.id.content_view).performClick();
        Intent next = shadowOf(discovery).getNextStartedActivity();
        assertEquals(ContentListActivity.class.getName(), next.getComponent().getClassName());
    }
}
