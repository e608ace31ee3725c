package com.talsavan.telvara.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.activity.PostTopicActivity;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The composer's voice button opens the recorder; finish is off with nothing
 * recorded; a clip of over two seconds from the microphone is encoded to an AAC file, plays back,
 * and comes back to the composer as the post's voice clip, its length in seconds, which the posted
 * clip's row on the home feed shows too; or it is deleted, or dropped on close.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User user;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = UploadCommands.install(FeedCommands.install(PostCommands.install(StartCommands.install(new BackendServer()))),
                uploadHost).start(0);
        ServerUrls.setServer(server.baseUrl());
        ServerUrls.setImage(uploadHost.imageBase());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        user = server.store().addUser("86", "13800000002", "小明", "avatar/3.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
        java.lang.reflect.Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        enableClicks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device: a microphone hearing a steady tone, and an AAC encoder that passes samples on
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short s = (short) (8000 * Math.sin(i / 20.0));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        // and a player that plays a clip for two seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowMediaCodec.clearCodecs();
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ServerUrls.setImage(null);
        ImageUploadUtil.setUploadHost(null);
    }

    private MainPageActivity home;
    private PostTopicActivity post;
    private ShadowActivity.IntentForResult forAudio;

    @Test
    public void recordedClipBecomesThePostsVoice() throws Exception {
        AudioRecordActivity record = openRecorder();

        // finish stays off until a clip is ready
        Finger.tap(record.findViewById(R.id.tv_finish));
        assertFalse(record.isFinishing());

        recordClip(record);
        // play, slid out beside the record button, plays the clip back (its icon turns to stop); a second tap stops it
        ImageView play = (ImageView) record.findViewById(R.id.iv_play);
        Finger.tap(play);
        assertEquals(R.mipmap.audio_stop_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        Finger.tap(play);
        assertEquals(R.mipmap.audio_play_click, shadowOf(play.getDrawable()).getCreatedFromResId());

        Finger.tap(record.findViewById(R.id.tv_finish));
        assertTrue(record.isFinishing());
        Intent result = shadowOf(record).getResultIntent();
        File clip = new File(result.getStringExtra("result_path"));
        assertTrue(clip.length() > 0);
        assertTrue(result.getLongExtra("result_time", 0) >= 2000);
        shadowOf(post).receiveResult(forAudio.intent, shadowOf(record).getResultCode(), result);
        assertEquals(View.VISIBLE, post.findViewById(R.id.topic_audio_layout_fl).getVisibility());
        // the composer shows the clip's length, in whole seconds
        int seconds = (int) (result.getLongExtra("result_time", 0) / 1000);
        String length = String.format("00:%02d", seconds);
        assertEquals(length, ((TextView) post.findViewById(R.id.topic_audio_layout_fl).findViewById(R.id.tv_time)).getText().toString());

        // posted, the clip is stored with that length and its row on the home feed shows it
        Finger.tap(post.findViewById(R.id.custom_title_bar_right_tv));
        assertTrue(post.isFinishing());
        Robolectric.buildService(PostTopicIntentService.class, shadowOf(post).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.rv_card);
        for (int i = 0; i < 400 && shownLength(cards) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<PostStore.Post> stored = server.store().posts().byAuthor(user.id);
        assertEquals(1, stored.size());
        assertEquals(4, stored.get(0).type);
        assertEquals(seconds, stored.get(0).audioDuration);
        assertEquals(length, shownLength(cards));
    }

    /** The length the home feed's first row shows for its clip, once that row is the posted one's. */
    private static String shownLength(RecyclerView cards) {
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        if (cards.getAdapter().getItemCount() != 2 || first == null
                || first.itemView.findViewById(R.id.send_status_layout).getVisibility() != View.GONE) return null;
        return ((TextView) first.itemView.findViewById(R.id.feedAudioLayout).findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void recordedClipIsDeletedOrDroppedOnClose() throws Exception {
        AudioRecordActivity record = openRecorder();
        File clip = recordClip(record);

        // delete drops the clip: the time asks for a new recording and finish has nothing to send
        Finger.tap(record.findViewById(R.id.iv_delete));
        assertFalse(clip.exists());
        assertEquals(record.getString(R.string.string_id_click_record_audio_btn),
                ((TextView) record.findViewById(R.id.tv_time)).getText().toString());
        Finger.tap(record.findViewById(R.id.tv_finish));
        assertFalse(record.isFinishing());

        // close, with a new clip recorded, asks first; confirming leaves and removes the recording
        clip = recordClip(record);
        Finger.tap(record.findViewById(R.id.iv_close));
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(ask.getContentView().findViewById(R.id.confirm_button));
        assertTrue(record.isFinishing());
        assertFalse(clip.exists());
    }

    /** The composer, opened from the home feed: its voice button opens the recorder. */
    private AudioRecordActivity openRecorder() {
        home = Robolectric.buildActivity(MainPageActivity.class).setup().visible().get();
        ActivityLauncher.openPostTopic(home, null, 0, null, 0);
        post = Robolectric.buildActivity(PostTopicActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        Finger.tap(post.findViewById(R.id.post_topic_menu_audio));
        forAudio = shadowOf(post).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AudioRecordActivity.class, forAudio.intent).setup().visible().windowFocusChanged(true).get();
    }

    /**
     * A tap on the record button starts the microphone and a second, once the screen's clock ("mm:ss", from the
     * recording thread) shows two seconds, stops it; returns the clip once the recorder has stopped and the delete
     * and play buttons have slid out from behind the record button.
     */
    private static File recordClip(AudioRecordActivity record) throws Exception {
        Finger.tap(record.findViewById(R.id.audioRecordButton));
        TextView time = (TextView) record.findViewById(R.id.tv_time);
        for (int i = 0; i < 400 && !(time.getText().toString().matches("\\d\\d:\\d\\d")
                && time.getText().toString().compareTo("00:02") >= 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the button's own animation (300 ms), which takes no taps while it runs, is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Finger.tap(record.findViewById(R.id.audioRecordButton));
        // the recording thread adds the clip's length once it has stopped (state 101)
        java.lang.reflect.Field recorderField = AudioRecordActivity.class.getDeclaredField("recorder");
        recorderField.setAccessible(true);
        AudioRecorder recorder = (AudioRecorder) recorderField.get(record);
        for (int i = 0; i < 400 && (recorder.getState() != 101 || recorder.getDuration() < 2000); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // delete and play have slid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        java.lang.reflect.Field pathField = AudioRecordActivity.class.getDeclaredField("audioPath");
        pathField.setAccessible(true);
        return new File((String) pathField.get(record));
    }

    private static void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
}
