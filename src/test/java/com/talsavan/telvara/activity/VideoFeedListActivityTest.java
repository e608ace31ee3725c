/*
 * Exercises VideoFeedListActivity against a local server with topics, post, topic and start
 * commands, holding three square video posts created in the order snow, cat, ride, where cat is
 * mine. open seeds the static videoList with a feed item built from ride, the newest, and starts
 * the activity with the feed source type; the screen pages the rest in from the server. videoList
 * and VideoFeedAdapter.playedVideoIds are static and outlive the activity, so tearDown clears both
 * along with stopping the server. rows waits until the list lays out with a given text showing.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.ProfileScreens.tapPopupEntry;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.VideoFeedAdapter;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.backend.TopicsCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The older video feed: opened on one feed video, it pages in the newer feed's videos after it
 * (11035); a video is liked (11013), opened for its comments or, the user's own, deleted (11017);
 * the video most in view plays and is reported as played when the page pauses (11038); turning the
 * phone plays it full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedListActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    private PostStore.Post snow;
    private PostStore.Post cat;
    /**
     * Created last, so it is the newest and the video the feed is opened on.
     */
    private PostStore.Post ride;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        server = TopicsCommands.install(PostCommands.install(TopicCommands.install(
                StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User rider = store.addUser("86", "13800000091", "阿乐", "avatar/91.jpg");
        me = store.addUser("86", "13800000092", "小周", "avatar/92.jpg");
        snow = video(store, rider, "雪山脚下");
        cat = video(store, me, "我家的猫");
        ride = video(store, rider, "海边骑行");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        // Both collections are static; left filled, they would seed the next case.
        VideoFeedListActivity.videoList.clear();
        VideoFeedAdapter.playedVideoIds.clear();
        server.stop();
        ServerUrls.setServer(null);
    }

    private static PostStore.Post video(BackendStore store, BackendStore.User author, String text) {
        PostStore.Post p = store.posts().add(author.id, TopicCommands.VIDEO, text);
        p.mediaKey = "video/" + p.id + ".mp4";
        // 720 by 720 gives every video a square size.
        p.mediaWidth = 720;
        p.mediaHeight = 720;
        return p;
    }

    /** Opens the feed on the newest video, as the screen that plays a feed video hands it over. */
    private ActivityController<VideoFeedListActivity> open() {
        // feedItem builds the proto item for ride; the lines after it copy the author into user
        // and set the video type, address, one 720×720 size and one empty cover.
        FeedProto.FeedItem first = PostCommands.feedItem(server.store(), ride, null);
        first.user = first.author;
        first.mediaType = 1;
        first.videoUrl = ride.mediaKey;
        FeedProto.FeedItem.MediaSize size = new FeedProto.FeedItem.MediaSize();
        size.width = 720;
        size.height = 720;
        first.mediaSizes = new FeedProto.FeedItem.MediaSize[]{size};
        first.coverUrls = new String[]{""};
        // Cleared before the add, so the list holds exactly one item when the activity starts.
        VideoFeedListActivity.videoList.clear();
        VideoFeedListActivity.videoList.add(first);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFeedListActivity.class);
        // The feed source type is what leads the screen to page in the newer feed after the first
        // item.
        intent.putExtra("ikey_source_type", VideoFeedListActivity.SOURCE_TYPE_FEED);
        return Robolectric.buildActivity(VideoFeedListActivity.class, intent).setup();
    }

    private static RecyclerView rows(VideoFeedListActivity feed, String text) throws Exception {
        final RecyclerView list = (RecyclerView) feed.findViewById(R.id.video_feed_rv);
        // layOut is called inside the condition, so each poll lays the list out again before its
        // text is read.
        assertTrue(waitFor(() -> layOut(list) && hasText(list, text)));
        return list;
    }

    @Test
    public void pagesInTheFeedVideosAfterTheFirst() throws Exception {
        VideoFeedListActivity feed = open().get();
        RecyclerView list = rows(feed, "雪山脚下");
        // ride seeded plus cat and snow paged in makes 3; positions run newest first, ride at 0
        // and cat at 1.
        assertEquals(3, VideoFeedListActivity.videoList.size());
        assertTrue(hasText(list.findViewHolderForAdapterPosition(0).itemView, "海边骑行"));
        assertTrue(hasText(list.findViewHolderForAdapterPosition(1).itemView, "我家的猫"));
    }

    @Test
    public void aSwipeWhileThePageLoadsAddsEachVideoOnce() throws Exception {
        // the newer videos come slowly, so the swipe ends before they do
        java.util.concurrent.CountDownLatch slow = ProfileScreens.holdReplies(server, 11035);
        VideoFeedListActivity feed = open().get();
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.video_feed_rv);
        // A swipe at mid-width from 80% of the height up in five 10% steps, 20 ms apart, lifting
        // at 30% after 200 ms.
        float x = list.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, list.getHeight() * 0.8f, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, list.getHeight() * (0.8f - 0.1f * i), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, list.getHeight() * 0.3f, 0));
        // Released only after the finger has lifted.
        slow.countDown();
        assertTrue(waitFor(() -> VideoFeedListActivity.videoList.size() >= 3));
        // After the list reaches 3, a further 20 rounds of 50 ms sleep and idle give any second
        // reply time to append; the size must still be exactly 3.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(3, VideoFeedListActivity.videoList.size());
    }

    @Test
    public void likesAVideo() throws Exception {
        View like = rowWithText(rows(open().get(), "海边骑行"), "海边骑行").findViewById(R.id.ll_like);
        long now = SystemClock.uptimeMillis();
        // Raw DOWN then UP 50 ms apart at the like view, so its touch handling runs.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(waitFor(() -> ride.likers.contains(me.id)));
    }

    @Test
    public void opensAVideosComments() throws Exception {
        VideoFeedListActivity feed = open().get();
        // the second video's row, scrolled to as a user scrolls: a finger on its comment icon
        final RecyclerView list = (RecyclerView) feed.findViewById(R.id.video_feed_rv);
        // Waits for the whole page before scrolling, so position 1 exists.
        assertTrue(waitFor(() -> VideoFeedListActivity.videoList.size() == 3));
        // Position 1 is cat, the second newest.
        list.scrollToPosition(1);
        assertTrue(waitFor(() -> rowWithText(list, "我家的猫") != null));
        Finger.tap(rowWithText(list, "我家的猫").findViewById(R.id.poster_comment_icon));
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cat.id, next.getIntExtra("content_id", 0));
    }

    @Test
    public void deletesMyOwnVideo() throws Exception {
        VideoFeedListActivity feed = open().get();
        final RecyclerView list = rows(feed, "我家的猫");
        // The down arrow on my own video opens its menu; the delete entry then asks for
        // confirmation in a popup.
        rowWithText(list, "我家的猫").findViewById(R.id.down_arrow_layout).performClick();
        tapPopupEntry(feed.getString(R.string.menu_delete_content));
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.confirm_button).performClick();
        // All three must hold in one poll: the store has lost the post and, after a fresh layout,
        // its text is gone from the list.
        assertTrue(waitFor(() -> server.store().posts().post(cat.id) == null && layOut(list) && !hasText(list, "我家的猫")));
        // Three videos less the deleted one.
        assertEquals(2, VideoFeedListActivity.videoList.size());
    }

    @Test
    public void playsTheVideoInViewAndReportsItPlayed() throws Exception {
        ActivityController<VideoFeedListActivity> controller = open();
        final RecyclerView list = rows(controller.get(), "雪山脚下");
        // A 1 px smooth scroll; the wait then needs the scroll to be idle and at least one id in
        // playedVideoIds.
        list.smoothScrollBy(0, 1);
        assertTrue(waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !VideoFeedAdapter.playedVideoIds.isEmpty()));
        // Pausing sends the played report; ride, at the top, must have one play and snow none.
        controller.pause();
        assertTrue(waitFor(() -> ride.plays == 1));
        assertFalse(snow.plays > 0);
    }

    @Test
    public void theFullScreenButtonOpensTheVideoBeforeItPlays() throws Exception {
        VideoFeedListActivity feed = open().get();
        View video = rowWithText(rows(feed, "海边骑行"), "海边骑行").findViewById(R.id.play_video_tata_texture_view);
        // a tap on the video shows its controls; the full-screen button opens it at its start
        Finger.tap(video.findViewById(R.id.tata_texture_view_feed_ttv));
        Finger.tap(video.findViewById(R.id.tata_texture_view_feed_full_shrink_iv));
        Intent full = shadowOf(feed).getNextStartedActivity();
        assertEquals(VideoFullScreenActivity.class.getName(), full.getComponent().getClassName());
        // Position 0 shows the video opens at its start; the default of -1 makes a missing extra
        // fail.
        assertEquals(0, full.getIntExtra("video_position", -1));
    }

    @Test
    public void turningThePhoneOpensTheVideoFullScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Auto-rotate is turned on and an accelerometer added before the activity opens, so the
        // screen finds the sensor when it starts.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        VideoFeedListActivity feed = open().get();
        rows(feed, "海边骑行");
        // -9.8 on x with 0 on y and z puts gravity along the phone's side, as when it is held
        // sideways.
        SensorEvent landscape = SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(landscape);
        Intent full = shadowOf(feed).getNextStartedActivity();
        assertEquals(VideoFullScreenActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen intent must carry ride's media path as the end of its video address.
        assertTrue(full.getStringExtra("video_url").endsWith(ride.mediaKey));

        // The same intent starts VideoFullScreenActivity; pressing back must set RESULT_OK with a
        // video_status extra.
        VideoFullScreenActivity player = Robolectric.buildActivity(VideoFullScreenActivity.class, full).setup().get();
        player.onBackPressed();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().hasExtra("video_status"));
    }
}
