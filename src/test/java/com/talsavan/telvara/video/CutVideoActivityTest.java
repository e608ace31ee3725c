/*
 * Tests the video cut screen on files that the Robolectric media shadows describe. The trimming
 * test writes a small file and registers it with ShadowMediaExtractor as a 10 s 640x360 H.264
 * track. It also gives ShadowMediaPlayer a 10 000 ms duration and checks that a 2 s duration is
 * refused. It then opens the screen, hands the texture view its surface, moves through the doodle
 * and text modes, drags the range's left border and waits for the trimmed file in the result. The
 * second test writes a file with nothing registered for it and expects the error in place of the
 * loading overlay.
 */
package com.talsavan.telvara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CutVideoActivityTest {

    @Test
    public void trimImportedVideoReturnsNewClip() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imported.mp4");
        byte[] samples = new byte[4096];
        // The samples are the bytes 0 to 255 repeated, because the cast wraps: index 300 stores
        // 44.
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) i;
        }
        FileOutputStream out = new FileOutputStream(src);
        out.write(samples);
        out.close();
        // The device's decoder and player know the imported file: a 10 s 640x360 H.264 video.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // The duration key is in microseconds, so 10 000 000 µs is the 10 s that the intent later
        // claims.
        format.setLong(MediaFormat.KEY_DURATION, 10000000L);
        // The extractor shadow matches on the path, so the activity has to open exactly src's
        // absolute path to get this track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getAbsolutePath()), format, samples);
        // Every source the player opens reports 10 000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));

        // Mistake: a clip under 3 s is refused.
        Intent shortClip = new Intent(RuntimeEnvironment.getApplication(), CutVideoActivity.class)
                .putExtra("intent_video_path", src.getAbsolutePath()).putExtra("intent_video_duration", 2000L);
        // The refusal needs no surface: the screen is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(CutVideoActivity.class, shortClip).setup().get().isFinishing());

        // Keeps the same path and overwrites the duration to 10 s.
        Intent intent = new Intent(shortClip).putExtra("intent_video_duration", 10000L);
        CutVideoActivity activity = Robolectric.buildActivity(CutVideoActivity.class, intent).setup().visible().get();
        TextureView textureView = activity.findViewById(R.id.textureView);
        // The test calls the surface listener itself, with a size matching the registered format,
        // so that playback can start.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Runs whatever the surface callback posted before the buttons are tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // Doodle shows the pen colours, text opens the input; back returns to cutting.
        Finger.tap(activity.findViewById(R.id.iv_tuya));
        assertTrue(activity.findViewById(R.id.ll_colors).isShown());
        Finger.tap(activity.findViewById(R.id.iv_back));
        Finger.tap(activity.findViewById(R.id.iv_text));
        assertTrue(activity.findViewById(R.id.et_text).hasFocus());
        Finger.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.findViewById(R.id.ll_edit).isShown());

        // Drag the left border of the range to the right: the cut starts later than 0.
        ThumbnailView border = activity.findViewById(R.id.thumbnailView);
        // All three events share this down time; the move and the lift follow 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        border.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        // x moves from 0 to a quarter of the strip's width, e.g. to 200 px on an 800 px strip,
        // while y stays at 10 inside the strip.
        border.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, border.getWidth() / 4f, 10, 0));
        border.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, border.getWidth() / 4f, 10, 0));
        activity.findViewById(R.id.tv_finish).performClick();

        // Cutting ends with the screen finishing; the wait is bounded at 400 × 50 ms = 20 s.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String cut = shadowOf(activity).getResultIntent().getStringExtra("result_cut_path");
        // The result has to be a new, non-empty file, not the source handed back.
        assertNotEquals(src.getAbsolutePath(), cut);
        assertTrue(new File(cut).length() > 0);
    }

    @Test
    public void videoThePlayerCannotOpenStopsLoading() throws Exception {
        // The picker gave a 10 s video, but the device's player can't open the file.
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unplayable.mp4");
        FileOutputStream out = new FileOutputStream(src);
        // No extractor track and no player info are registered for this path in this test.
        out.write(new byte[4096]);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutVideoActivity.class)
                .putExtra("intent_video_path", src.getAbsolutePath()).putExtra("intent_video_duration", 10000L);
        CutVideoActivity activity = Robolectric.buildActivity(CutVideoActivity.class, intent).setup().visible().get();
        TextureView textureView = activity.findViewById(R.id.textureView);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idle();

        // The loading overlay gives way to the error.
        assertFalse(activity.findViewById(R.id.rl_pro).isShown());
        assertTrue(activity.findViewById(R.id.tv_error).isShown());
    }
}
