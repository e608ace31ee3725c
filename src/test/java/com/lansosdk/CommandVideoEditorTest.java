/*
 * Writes two tiny MP4 inputs with MediaMuxer, an H.264 video track of three samples and an AAC
 * audio track of five. It runs CommandVideoEditor's speed change, then an audio merge that takes
 * the sped-up output as its video. Both steps must return 0 and the last recorded progress must be
 * 100. A merge with a missing video input must return -101 and create no output file.
 */
package com.lansosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;

import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandVideoEditorTest {

    /**
     * The record screen's speed change, then the cut screen's merge of a clip with its sound, as
     * two steps of one progress.
     */
    @Test
    public void speedChangeAndAudioMergeWriteTheirOutputFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "session");
        dir.mkdirs();
        File clip = writeMedia(new File(dir, "clip.mp4"),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), 3);
        File sound = writeMedia(new File(dir, "sound.m4a"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), 5);
        File fast = new File(dir, "imageVideo.mp4");
        File merged = new File(dir, "merged.mp4");

        // Collects every percent passed to onProgress; only the last one is checked.
        final List<Integer> progress = new ArrayList<Integer>();
        CommandVideoEditor editor = new CommandVideoEditor();
        editor.setProgressListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                progress.add(percent);
            }
        }, 2);

        // The sped-up file is the merge's video input, so these two calls must run in this order.
        assertEquals(0, editor.changeSpeed(clip.getAbsolutePath(), "lansoh264_dec", 2.0f, 5376000,
                fast.getAbsolutePath()));
        assertEquals(0, editor.executeVideoMergeAudio(fast.getAbsolutePath(), sound.getAbsolutePath(),
                merged.getAbsolutePath()));
        // The missing video input is expected to give -101 and no none.mp4, which is checked
        // further down.
        assertEquals(-101, editor.executeVideoMergeAudio(new File(dir, "missing.mp4").getAbsolutePath(),
                sound.getAbsolutePath(), new File(dir, "none.mp4").getAbsolutePath()));
        // Idling the main looper runs any progress callbacks posted there before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fast.isFile());
        // Output sizes are only compared loosely: each output must be at least as large as the
        // input it came from.
        assertTrue(fast.length() >= clip.length());
        assertTrue(merged.isFile());
        assertTrue(merged.length() >= fast.length());
        assertTrue(!new File(dir, "none.mp4").exists());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    /**
     * A small media file with one track of the given format, written with MediaMuxer.
     */
    private static File writeMedia(File file, MediaFormat format, int samples) throws Exception {
        MediaMuxer muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int track = muxer.addTrack(format);
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int i = 0; i < samples; i++) {
            byte[] data = new byte[256];
            // Each sample is 256 bytes set to i + j cast to a byte, so sample 1 starts 1, 2, 3 and
            // the values wrap past 127 into negatives.
            for (int j = 0; j < data.length; j++) {
                data[j] = (byte) (i + j);
            }
            // Timestamps are in microseconds and step by 40000, so three samples sit at 0, 40000
            // and 80000; only the first is flagged as a key frame.
            info.set(0, data.length, i * 40000L, i == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, ByteBuffer.wrap(data), info);
        }
        muxer.stop();
        muxer.release();
        return file;
    }
}
