package com.talsavan.telvara.video;

import static org.junit.Assert.assertArrayEquals;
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
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private volatile int progress;

    /** The progress PostTopicIntentService reports. */
    @Subscribe
    public void onProgress(AppHelper.TimestampedFeed event) {
        progress = event.type;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void heldRecordingGoesThroughEditorToComposerAndIsPublished() throws Exception {
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = UploadCommands.install(PostCommands.install(StartCommands.install(new BackendServer())), uploadHost).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        BackendStore.User user = server.store().addUser("86", "13800000001", "小红", "avatar/2.jpg");
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), server.store().signIn(user));
        EventBus.getDefault().register(this);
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
        File clip = new File(post.getStringArrayListExtra("media_urls").get(0));
        assertTrue(activity.isFinishing());

        // Published: the clip, over Qiniu's 4 MB form limit, goes to the upload host in blocks.
        assertTrue(clip.length() > 4 * 1024 * 1024);
        PostTopicActivity composer = Robolectric.buildActivity(PostTopicActivity.class, post).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        composer.findViewById(R.id.custom_title_bar_right_tv).performClick();
        Intent service = shadowOf(composer).getNextStartedService();
        Robolectric.buildService(PostTopicIntentService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 600 && progress != 90 && progress != -1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(90, progress);
        List<PostStore.Post> stored = server.store().posts().byAuthor(user.id);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).type);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), uploadHost.file(stored.get(0).mediaKey));
    }
}
