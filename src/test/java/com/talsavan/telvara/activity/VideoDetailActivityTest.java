/*
 * Drives VideoDetailActivity against a local server with post, topic and start commands, holding
 * two video posts by two authors, with chosen added after older. open puts the chosen post's id in
 * an int array extra, optionally in list mode. In list mode it clicks the guide view, and in both
 * modes it waits until the author's name shows, so a case that uses it starts with the detail
 * loaded. Cases then wait through ProfileScreens.waitFor for player state, store changes or view
 * text. The last case holds the server's 11009 replies on a latch, closes and destroys the screen,
 * then releases the reply and checks the player stays stopped.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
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

import java.util.concurrent.CountDownLatch;

/**
 * The older full-screen video player: it plays the chosen video (11009), likes it (11013), opens
 * its comments, and in list mode moves on to the next hot video (11037) with an upward swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    /**
     * Added first, by 大山; the swipe case expects it as the next hot video after chosen.
     */
    private PostStore.Post older;
    /**
     * Added last, by 阿乐; the case without ids expects it as the first hot video.
     */
    private PostStore.Post chosen;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        server = PostCommands.install(TopicCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User rider = store.addUser("86", "13800000081", "阿乐", "avatar/81.jpg");
        BackendStore.User climber = store.addUser("86", "13800000083", "大山", "avatar/83.jpg");
        me = store.addUser("86", "13800000082", "小周", "avatar/82.jpg");
        older = video(store, climber, "雪山脚下");
        chosen = video(store, rider, "海边骑行");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    /**
     * Adds a post of the VIDEO type and builds its media key from the post's id, so each video has
     * its own path.
     */
    private static PostStore.Post video(BackendStore store, BackendStore.User author, String text) {
        PostStore.Post p = store.posts().add(author.id, TopicCommands.VIDEO, text);
        p.mediaKey = "video/" + p.id + ".mp4";
        return p;
    }

    private VideoDetailActivity open(boolean list) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        // The ids go in an int array even for a single video.
        intent.putExtra("content_id", new int[]{chosen.id});
        intent.putExtra("is_video_list", list);
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        if (list) {
            detail.findViewById(R.id.video_detail_guider_iv).performClick();
        }
        // Waits until the name view shows the chosen post's author, 阿乐.
        assertTrue(waitFor(() -> hasText(detail.findViewById(R.id.video_detail_username_tv), "阿乐")));
        return detail;
    }

    @Test
    public void playsTheChosenVideo() throws Exception {
        VideoDetailActivity detail = open(false);
        final PLVideoTextureView player = (PLVideoTextureView) detail.findViewById(R.id.video_detail_plvideo_texture_view);
        // Passes only once the player view reports it is playing.
        assertTrue(waitFor(player::isPlaying));
    }

    @Test
    public void likesTheVideo() throws Exception {
        View like = open(false).findViewById(R.id.video_detail_like_iv);
        long now = SystemClock.uptimeMillis();
        // A raw DOWN then UP 50 ms apart, so the like view's touch handling runs rather than
        // performClick.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(waitFor(() -> chosen.likers.contains(me.id)));
    }

    @Test
    public void opensTheComments() throws Exception {
        VideoDetailActivity detail = open(false);
        detail.findViewById(R.id.video_detail_comment_iv).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(chosen.id, next.getIntExtra("content_id", 0));
        // The jump flag must be true, so the post screen is opened at its comments; false as
        // default makes a missing extra fail.
        assertTrue(next.getBooleanExtra("ikey_jump_commend", false));
    }

    @Test
    public void withoutIdsPlaysTheFirstHotVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("is_video_list", true);
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.video_detail_guider_iv).performClick();
        final View name = detail.findViewById(R.id.video_detail_username_tv);
        // Either author ends the wait, so a wrong first pick fails on the next assertion instead
        // of timing out.
        assertTrue(waitFor(() -> hasText(name, "阿乐") || hasText(name, "大山")));
        // the newest hot video, not the one after it
        assertTrue(hasText(name, "阿乐"));
    }

    @Test
    public void swipingUpPlaysTheNextHotVideo() throws Exception {
        final VideoDetailActivity detail = open(true);
        long t = SystemClock.uptimeMillis();
        // The finger starts at y 1400 and moves up in three 300 px steps, 15 ms apart, then lifts
        // at 400 after 60 ms: a 1000 px upward swipe.
        int[] ys = {1400, 1100, 800, 500};
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, MotionEvent.ACTION_MOVE, 500, ys[i], 0));
        }
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 500, 400, 0));
        // The next hot video is older, by 大山.
        assertTrue(waitFor(() -> hasText(detail.findViewById(R.id.video_detail_username_tv), "大山")));
        final View cover = detail.findViewById(R.id.video_detail_cover_fl);
        // The cover frame must also end up GONE.
        assertTrue(waitFor(() -> cover.getVisibility() == View.GONE));
    }

    @Test
    public void aDetailArrivingAfterTheBackPressIsNotPlayed() throws Exception {
        // Replies to 11009 are held until the latch counts down.
        CountDownLatch pending = ProfileScreens.holdReplies(server, 11009);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("content_id", new int[]{chosen.id});
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        // The close tap must finish the screen; the controller then runs pause, stop and destroy
        // before the reply is released, so it arrives after destruction.
        Finger.tap(screen.get().findViewById(R.id.video_detail_close_fl));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        pending.countDown();
        PLVideoTextureView player = (PLVideoTextureView) screen.get().findViewById(R.id.video_detail_plvideo_texture_view);
        // Up to 40 rounds of 50 ms idle plus 50 ms sleep give the late reply time to start
        // playback if it would.
        for (int i = 0; i < 40 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse(player.isPlaying());
    }
}
