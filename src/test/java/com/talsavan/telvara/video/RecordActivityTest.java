package com.talsavan.telvara.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.PostTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void heldRecordingGoesThroughEditorToComposer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        int frameSize = 720 * 1280 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyDrawPadCameraView cameraView = activity.findViewById(R.id.drawPadCameraView);
        Camera camera = cameraView.getCameraLayer().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];

        // Hold the record button for about 3.8 s while the camera delivers frames, then let go.
        View button = activity.findViewById(R.id.rb_record);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        long end = System.currentTimeMillis() + 3800;
        for (int i = 0; System.currentTimeMillis() < end; i++) {
            Arrays.fill(frame, (byte) i);
            shadowOf(camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_next).performClick();
        Intent editIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editIntent.getComponent().getClassName());
        assertTrue(new File(editIntent.getStringExtra("intent_video_path")).length() > 0);

        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, editIntent).setup().get();
        editor.findViewById(R.id.tv_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(new File(post.getStringArrayListExtra("media_urls").get(0)).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
