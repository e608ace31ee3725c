/*
 * Checks the hot audio list against a local backend seeded with one audio post and one plain post,
 * signed in as a second user. setUp starts the server, points the app's server URL at it, stubs
 * media playback and registers the test on the default EventBus; tearDown undoes those steps. Each
 * test opens the screen through the app's launcher, then polls the main looper until the backend's
 * replies reach the list.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.dragUp;
import static com.talsavan.telvara.activity.FriendTestViews.findList;
import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.FriendTestViews.settle;
import static com.talsavan.telvara.activity.FriendTestViews.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The hot audio page lists the backend's audio posts (11046), and no other posts; one plays from its address. */
@RunWith(RobolectricTestRunner.class)
public class HotAudioListActivityTest {
    private BackendServer server;
    private BackendStore.User author;
    /**
     * START events caught by onAudio, filled on whichever thread posts them and read by the tests
     * while they poll.
     */
    private final List<AudioEvent> played = new ArrayList<AudioEvent>();

    /**
     * EventBus calls this only while the test is registered. It keeps START events only, so other
     * audio event types never count toward the single play the test expects.
     */
    @Subscribe
    public void onAudio(AudioEvent event) {
        // Locked because EventBus delivers on the posting thread, which need not be the test
        // thread.
        synchronized (played) {
            if (event.getType() == AudioEvent.START) played.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = TopicCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        author = store.addUser("86", "13800000041", "阿乐", "avatar/41.jpg");
        BackendStore.User me = store.addUser("86", "13800000042", "小周", "avatar/42.jpg");
        // The only audio post; its media key is what playback must later report as the audio URL.
        PostStore.Post song = store.posts().add(author.id, TopicCommands.AUDIO, "清晨弹的一段吉他");
        song.mediaKey = "audio/81.m4a";
        // A type 0 post by the same author, which the audio list must leave out.
        store.posts().add(author.id, 0, "今天的早饭");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
        // the host plays no media: a sound lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Receives AudioEvents from playback; tearDown unregisters it so a later test's events
        // don't land in this instance's list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        ServerUrls.setServer(null);
    }

    /**
     * Starts the screen the way the app does: a plain host activity calls the launcher, and the
     * intent it recorded builds the real activity, so the launcher's extras are part of the test.
     */
    private static HotAudioListActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openHotAudioList(host, "热门声音");
        return Robolectric.buildActivity(HotAudioListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheAudioPosts() throws Exception {
        HotAudioListActivity audio = open();
        RecyclerView rv = findList(audio.getWindow().getDecorView());
        // Polls up to 400 times at 50 ms, about 20 seconds. Each pass sleeps so the server thread
        // can answer, then runs the main looper's queued work so the reply reaches the list.
        for (int i = 0; i < 400 && !(layOut(rv) && hasText(rv, "清晨弹的一段吉他")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(rv, "清晨弹的一段吉他"));
        assertEquals(false, hasText(rv, "今天的早饭"));
        assertTrue(hasText(audio.findViewById(R.id.empty_placeholde_btn), "See posts"));

        // Taps the play icon inside that row's audio box, which should produce exactly one START
        // event.
        rowWithText(rv, "清晨弹的一段吉他").findViewById(R.id.feedAudioLayout).findViewById(R.id.iv_play).performClick();
        for (int i = 0; i < 400 && played.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, played.size());
        // The event's URL equals the stored media key, unchanged.
        assertEquals("audio/81.m4a", played.get(0).getAudioUrl());
        Finger.tap(audio.findViewById(R.id.my_toolbar).findViewById(R.id.navi_title_layout));
        assertTrue(audio.isFinishing());
    }

    @Test
    public void theListsEndAddsNoPostTwice() throws Exception {
        // With the first audio post, this makes 16 audio posts; the plain post stays out.
        for (int i = 1; i <= 15; i++) {
            server.store().posts().add(author.id, TopicCommands.AUDIO, "第" + i + "段");
        }
        // Waits for 17 rows, one more than the 16 audio posts, before counting.
        RecyclerView rv = waitForRows(findList(open().getWindow().getDecorView()), 17);
        int rows = rv.getAdapter().getItemCount();
        // Drags up at most 10 times, stopping once the list can't scroll further down, so any load
        // started at the end gets to run.
        for (int i = 0; i < 10 && rv.canScrollVertically(1); i++) {
            dragUp(rv);
        }
        settle();
        // A reply that appended posts already shown would raise the count above the rows seen
        // before scrolling.
        assertEquals(rows, rv.getAdapter().getItemCount());
    }
}
