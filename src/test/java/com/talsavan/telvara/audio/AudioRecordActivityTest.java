package com.talsavan.telvara.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.PostTopicActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * D8 (voice clip): the composer's voice button opens the recorder; finishing with nothing recorded
 * is refused; a clip of over two seconds from the microphone is encoded to an AAC file and comes
 * back to the composer as the post's voice clip.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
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
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void recordedClipBecomesThePostsVoice() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPostTopic(host, null, 0, null, 0);
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        post.findViewById(R.id.post_topic_menu_audio).performClick();
        ShadowActivity.IntentForResult forAudio = shadowOf(post).getNextStartedActivityForResult();
        AudioRecordActivity record = Robolectric.buildActivity(AudioRecordActivity.class, forAudio.intent).setup().get();

        record.findViewById(R.id.tv_finish).performClick();
        assertEquals(record.getString(R.string.AudioRecordActivity_not_file), ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());

        enableClicks();
        record.findViewById(R.id.audioRecordButton).performClick();
        // records until the screen's clock ("mm:ss", from the recording thread) shows two seconds
        TextView time = (TextView) record.findViewById(R.id.tv_time);
        for (int i = 0; i < 400 && time.getText().toString().compareTo("00:02") < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        enableClicks();
        record.findViewById(R.id.audioRecordButton).performClick();
        // the recording thread adds the clip's length once it has stopped (state 101)
        java.lang.reflect.Field recorderField = AudioRecordActivity.class.getDeclaredField("recorder");
        recorderField.setAccessible(true);
        AudioRecorder recorder = (AudioRecorder) recorderField.get(record);
        for (int i = 0; i < 400 && (recorder.getState() != 101 || recorder.getDuration() < 2000); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        enableClicks();
        record.findViewById(R.id.tv_finish).performClick();
        assertTrue(record.isFinishing());

        Intent result = shadowOf(record).getResultIntent();
        File clip = new File(result.getStringExtra("result_path"));
        assertTrue(clip.length() > 0);
        assertTrue(result.getLongExtra("result_time", 0) >= 2000);
        shadowOf(post).receiveResult(forAudio.intent, shadowOf(record).getResultCode(), result);
        assertEquals(View.VISIBLE, post.findViewById(R.id.topic_audio_layout_fl).getVisibility());
    }

    private static void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
}
