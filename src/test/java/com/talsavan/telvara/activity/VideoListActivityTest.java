/*
 * Drives the video list screen against an in-process backend that setUp starts and points
 * ServerUrls at, and that tearDown stops. Each test opens the list from a bare host activity or
 * from the home feed, takes the started intent from the launcher's shadow, and builds
 * VideoListActivity from it. It then idles the main looper in a polling loop until the static
 * VideoListActivity.videoList fills. Assertions compare content ids with the posts setUp stored
 * and inspect the rows' views, so setUp must have stored the posts and signed the user in before
 * any test body runs.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.backend.TopicsCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;

import com.telvara.proto.feed.model.FeedProto;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A hot video opens the full-screen video list: the chosen video (11009) first, then the
 * older hot videos the backend holds (11037). A home card's video opens it on the home feed's
 * videos (11035), each with its author, the tapped one with its player, time and share button; a like
 * there is stored with the post (11013) and its icon drawn at an icon's size. Videos of type 1 (the
 * hot posts page's video button) and type 2 play alike.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    /**
     * Rebuilt in every setUp and stopped in tearDown, so each test gets a fresh store with its own
     * posts and users.
     */
    private BackendServer server;
    private PostStore.Post older;
    private PostStore.Post chosen;
    /**
     * Stored last by setUp and never expected in the list: every test that reads videoList asserts
     * exactly two rows, chosen and older.
     */
    private PostStore.Post newest;

    @Before
    public void setUp() throws Exception {
        // Clears UserPrefs' cache before the preferences below are written, so values from an
        // earlier test do not carry over.
        UserPrefs.clearCache();
        // Each install adds one group of commands to the server it is given and returns it, so the
        // nested calls yield one server carrying all five groups before start runs it.
        server = TopicsCommands.install(FeedCommands.install(PostCommands.install(TopicCommands.install(StartCommands.install(new BackendServer()))))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User author = store.addUser("86", "13800000041", "阿乐", "avatar/41.jpg");
        BackendStore.User me = store.addUser("86", "13800000042", "小周", "avatar/42.jpg");
        older = video(store, author, "雪山脚下");
        chosen = video(store, author, "海边骑行");
        newest = video(store, author, "夜市小吃");
        // Only chosen and older are switched to type 1 after creation; newest keeps the type
        // video() gave it.
        chosen.type = older.type = 1;
        // A plain post (type 0) by the same author, so the list has a non-video post it must leave
        // out.
        store.posts().add(author.id, 0, "今天的早饭");
        UserPrefs.setUserId(context, me.id);
        // signIn returns the key the app sends with its requests, stored beside the user id so
        // calls run as this user.
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
        // the list lays its rows out in the window and plays the one in view: the host's player
        // knows each clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void opensTheChosenVideoThenTheOlderOnes() throws Exception {
        // A plain Activity hosts the launch; its shadow records the intent openVideoListDefault
        // starts, which then builds the real list screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openVideoListDefault(host, 4, chosen.id);
        Robolectric.buildActivity(VideoListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        List<FeedProto.FeedItem> shown = VideoListActivity.videoList;
        // Polls at most 400 times at 50 ms each (20 s), idling the main looper every pass so
        // replies posted from the network thread are handled; it stops as soon as two videos are
        // in.
        for (int i = 0; i < 400 && shown.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shown.size());
        assertEquals(chosen.id, shown.get(0).contentId);
        assertEquals(older.id, shown.get(1).contentId);
    }

    @Test
    public void aSwipeWhileOlderVideosLoadAddsEachOnce() throws Exception {
        // the older videos come slowly, so the swipe ends before they do
        java.util.concurrent.CountDownLatch slow = ProfileScreens.holdReplies(server, 11037);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openVideoListDefault(host, 4, chosen.id);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        List<FeedProto.FeedItem> shown = VideoListActivity.videoList;
        // Waits for the first video only, so the swipe below happens while the held replies are
        // still unanswered.
        for (int i = 0; i < 400 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.video_feed_rv);
        // The drag runs down the list's middle: down at 80% of the height, five moves 10% higher
        // every 20 ms (the fifth at 0.8 − 0.5 = 30%), then up at 30% after 200 ms.
        float x = rows.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, rows.getHeight() * 0.8f, 0));
        for (int i = 1; i <= 5; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, rows.getHeight() * (0.8f - 0.1f * i), 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, rows.getHeight() * 0.3f, 0));
        // Lets the held replies through only once the whole gesture has been dispatched.
        slow.countDown();
        for (int i = 0; i < 400 && shown.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Idles another second after two rows show, so an extra copy that arrives late would still
        // be caught by the size check below.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shown.size());
    }

    @Test
    public void aHomeCardsVideoOpensTheFeedsVideos() throws Exception {
        BackendStore store = server.store();
        // Three cards for the home feed; the wait below expects four adapter items, and the tap
        // goes to the row at position 1.
        store.addFeedEntry(PostCommands.feedCard(store, older));
        store.addFeedEntry(PostCommands.feedCard(store, chosen));
        store.addFeedEntry(PostCommands.feedCard(store, newest));
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.rv_card);
        for (int i = 0; i < 400 && cards.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lays the list out so findViewHolderForAdapterPosition has bound holders to return;
        // without a layout pass it returns null.
        layOut(cards);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_video_cover_iv).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        List<FeedProto.FeedItem> shown = VideoListActivity.videoList;
        for (int i = 0; i < 400 && shown.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shown.size());
        assertEquals(chosen.id, shown.get(0).contentId);
        assertEquals(older.id, shown.get(1).contentId);
        RecyclerView list = FriendTestViews.findList(videos.getWindow().getDecorView());
        layOut(list);
        assertTrue(hasText(list, "阿乐"));
        // the tapped video's row shows its player and when it was posted
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.play_video_layout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_video_layout).getVisibility());
        // The expected text converts addTime from milliseconds to whole seconds before formatting,
        // e.g. 1500999 ms becomes 1500.
        assertEquals(TimeFormatter.formatSeconds((int) (chosen.addTime / 1000)),
                ((TextView) first.findViewById(R.id.add_time)).getText().toString());
        // its share and (not yet liked) like buttons have a picture to tap
        assertTrue(first.findViewById(R.id.share_content_icon).getHeight() > 0);
        assertTrue(((ImageView) first.findViewById(R.id.like_icon_iv)).getDrawable() != null);

        // a like is stored with the post
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_icon_iv).performClick();
        // The id setUp stored, read back to look it up among the post's likers in the backend
        // store.
        int me = UserPrefs.getUserId(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 400 && !chosen.likers.contains(me); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(chosen.likers.contains(me));
        // the like icon is drawn at an icon's size, not the window's
        ImageView like = (ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_icon_iv);
        // Lays the list out again on each pass and stops once layOut returns true and the icon has
        // a drawable, after at most 400 passes.
        for (int i = 0; i < 400 && !(layOut(list) && like.getDrawable() != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        float density = like.getResources().getDisplayMetrics().density;
        // The bound is 48 dp in pixels: at density 2.0 the icon may be at most 96 px tall; on
        // failure the message gives the actual height.
        assertTrue(like.getHeight() + " px", like.getHeight() > 0 && like.getHeight() <= 48 * density);
    }

    /**
     * Adds a post of the VIDEO type and derives its media key from the id the store assigned, e.g.
     * id 7 gives video/7.mp4, which is why the key is set after add.
     */
    private static PostStore.Post video(BackendStore store, BackendStore.User author, String text) {
        PostStore.Post p = store.posts().add(author.id, TopicCommands.VIDEO, text);
        p.mediaKey = "video/" + p.id + ".mp4";
        return p;
    }
}
