package com.talsavan.telvara.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsavan.telvara.Finger;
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
        if (server != null) {
            server.stop();
            uploadHost.stop();
        }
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
        RecordActivity activity = openRecord();
        MyDrawPadCameraView cameraView = activity.findViewById(R.id.drawPadCameraView);
        // The back camera has a torch: the flash button lights it; switching to the front camera shows the flash off.
        shadowOf(cameraView.getCameraLayer().getCamera().getParameters())
                .setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        ImageView flash = activity.findViewById(R.id.iv_flash);
        Finger.tap(flash);
        assertEquals(R.mipmap.video_flash_open, shadowOf(flash.getDrawable()).getCreatedFromResId());
        Finger.tap(words(activity, R.id.rl_camera_mode));
        assertTrue(cameraView.getCameraLayer().isFront());
        assertEquals(R.mipmap.video_flash_close, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // Hold the record button for about 3.8 s while the camera delivers frames, then let go.
        hold(activity, 3800);

        Finger.tap(activity.findViewById(R.id.iv_next));
        Intent editIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editIntent.getComponent().getClassName());
        assertTrue(new File(editIntent.getStringExtra("intent_video_path")).length() > 0);

        // In the editor, doodle draws a stroke on the video that undo takes off; text opens the input.
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, editIntent).setup().visible().get();
        View done = editor.findViewById(R.id.tv_finish);
        Finger.tap(words(editor, R.id.rv_tuya));
        Finger.tap(editor.findViewById(R.id.tv_tuya));
        Finger.tap(editor.findViewById(R.id.tv_back));
        Finger.tap(done);
        Finger.tap(words(editor, R.id.rv_text));
        assertTrue(editor.findViewById(R.id.et_text).hasFocus());
        Finger.tap(done);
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

    @Test
    public void heldClipsAreReviewedSavedOnThePhoneOrDropped() throws Exception {
        RecordActivity activity = openRecord();
        hold(activity, 2000);
        hold(activity, 2000);
        Finger.tap(activity.findViewById(R.id.iv_next));
        Intent scrollIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoScrollActivity.class.getName(), scrollIntent.getComponent().getClassName());
        List<String> clips = scrollIntent.getStringArrayListExtra("intent_video_array_path");
        assertEquals(2, clips.size());

        // The scroll screen's doodle opens the editor on the playing clip; the editor's back icon leaves it.
        VideoScrollActivity scroll = Robolectric.buildActivity(VideoScrollActivity.class, scrollIntent).setup().visible().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(scroll.findViewById(R.id.iv_tuya));
        Intent doodle = shadowOf(scroll).getNextStartedActivity();
        assertEquals(clips.get(0), doodle.getStringExtra("intent_video_path"));
        assertEquals(100, doodle.getIntExtra("intent_video_mode", 0));
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, doodle).setup().visible().get();
        Finger.tap(editor.findViewById(R.id.iv_back));
        assertTrue(editor.isFinishing());

        // A tap on the second clip in the strip plays that one: text opens the editor on it.
        ViewGroup strip = scroll.findViewById(R.id.ll_video);
        for (int i = 0; i < 400 && strip.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Finger.tap(strip.getChildAt(1));
        Finger.tap(scroll.findViewById(R.id.iv_text));
        Intent text = shadowOf(scroll).getNextStartedActivity();
        assertEquals(101, text.getIntExtra("intent_video_mode", 0));
        assertEquals(clips.get(1), text.getStringExtra("intent_video_path"));

        // Save-local joins the clips and keeps them, watermarked, on the phone.
        Finger.tap(words(scroll, R.id.rv_save_local));
        assertSavedOnThePhone(scroll);

        // A clip held alone goes to the editor, whose save-local keeps it on the phone.
        hold(activity, 3500);
        Finger.tap(activity.findViewById(R.id.iv_next));
        editor = Robolectric.buildActivity(EditVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        Finger.tap(words(editor, R.id.rv_save_local));
        assertSavedOnThePhone(editor);

        // The scroll screen's back drops the clips; the record screen's back leaves it.
        hold(activity, 2000);
        hold(activity, 2000);
        Finger.tap(activity.findViewById(R.id.iv_next));
        scrollIntent = shadowOf(activity).getNextStartedActivity();
        scroll = Robolectric.buildActivity(VideoScrollActivity.class, scrollIntent).setup().visible().windowFocusChanged(true).get();
        Finger.tap(words(scroll, R.id.rl_back));
        assertTrue(scroll.isFinishing());
        assertFalse(new File(scrollIntent.getStringArrayListExtra("intent_video_array_path").get(0)).exists());
        Finger.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneHeldClipIsClearedByBackOrDeleted() throws Exception {
        RecordActivity activity = openRecord();
        ImageView back = activity.findViewById(R.id.iv_back);
        ImageView delete = activity.findViewById(R.id.iv_delete);
        VideoRecordButton button = activity.findViewById(R.id.rb_record);

        // One clip kept: its delete icon shows and back turns to an arrow, which clears the clip instead of leaving.
        hold(activity, 2000);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(R.mipmap.video_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        Finger.tap(back);
        assertFalse(activity.isFinishing());
        assertEquals(0, button.getSplitCount());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(R.mipmap.video_close, shadowOf(back.getDrawable()).getCreatedFromResId());

        // Delete takes two taps: the first marks the clip, the second drops it; then back leaves.
        hold(activity, 2000);
        Finger.tap(delete);
        assertEquals(R.mipmap.video_delete_click, shadowOf(delete.getDrawable()).getCreatedFromResId());
        assertEquals(1, button.getSplitCount());
        Finger.tap(delete);
        assertEquals(0, button.getSplitCount());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        Finger.tap(back);
        assertTrue(activity.isFinishing());
    }

    /** The record screen, opened on a device with a back and a front camera, an encoder, and the camera and mic allowed. */
    private static RecordActivity openRecord() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        int frameSize = 720 * 1280 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().visible().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A finger held on the record button, at its middle where the window shows it, while the camera delivers frames until
     * the button counts about ms of this clip, then lifted.
     */
    private static void hold(RecordActivity activity, long ms) throws InterruptedException {
        Camera camera = ((MyDrawPadCameraView) activity.findViewById(R.id.drawPadCameraView)).getCameraLayer().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        VideoRecordButton button = (VideoRecordButton) activity.findViewById(R.id.rb_record);
        Rect shown = new Rect();
        assertTrue("shown in the window: the record button", button.getGlobalVisibleRect(shown));
        View window = button.getRootView();
        float kept = button.getCurrentPro();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        // until the button counts ms of this clip (the recorded time, which on a busy machine lags the clock), 20 s more at most
        long end = System.currentTimeMillis() + ms + 20000;
        for (int i = 0; button.getCurrentPro() - kept < ms && System.currentTimeMillis() < end; i++) {
            Arrays.fill(frame, (byte) i);
            shadowOf(camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words or icon inside a row. */
    private static View words(Activity activity, int row) {
        return ((ViewGroup) activity.findViewById(row)).getChildAt(0);
    }

    /** The screen closes once the video is saved in the session folder, which keeps only it. */
    private static void assertSavedOnThePhone(Activity screen) throws InterruptedException {
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("localVideo.mp4"), Arrays.asList(new File(RecordActivity.sessionDir).list()));
        assertTrue(new File(RecordActivity.sessionDir, "localVideo.mp4").length() > 0);
    }
}
