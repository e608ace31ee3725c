/*
 * Records short vertical videos from the camera in two modes and hands the result to an editing
 * screen. Normal mode (1) records up to 16 seconds as a series of press-and-hold segments with
 * sound, and keeps each segment's file and length in two parallel lists. Flash mode (2) records
 * one silent clip of about 1.5 seconds. On a background thread it then writes a speed-changed
 * copy, appends a copy with its frames reversed, and opens the editor with the merged file. The
 * camera preview starts only once both the permission callback and the view-available callback
 * have fired, in either order. Intermediate files live in a per-session folder that is deleted on
 * back-exit or destroy, and a video returned by the editor is moved into the video root and either
 * returned to the caller or passed on for posting.
 */
package com.talsavan.telvara.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansosdk.SdkTempDir;
import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.DrawPadCameraView;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoEditorManager;
import com.talsavan.telvara.view.FlashVideoView;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for the back, flash, camera-switch, next and delete controls; the
 * mode tabs and the record button use their own listeners.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned only after the draw pad is set up, so flash and camera-switch taps do nothing
     * before the preview has started.
     */
    private CameraLayer cameraLayer;
    private MyDrawPadCameraView cameraView;

    private RelativeLayout backLayout;
    private RelativeLayout flashLayout;
    private RelativeLayout cameraModeLayout;

    private ImageView flashIcon;
    private ImageView nextIcon;
    private ImageView deleteIcon;
    private ImageView backIcon;
    private TextView hintText;
    private TitleSelectTab modeTab;
    private TextView failHintText;
    private VideoRecordButton recordButton;

    private FlashVideoView flashView;
    private View switchBg;

    /**
     * Taken from the "intent_chat" extra; it decides whether an edited video is returned through
     * setResult or sent to the posting screen.
     */
    public boolean fromChat;

    /**
     * Holds the last value passed to setUiHidden: true while a clip is recording or the camera
     * error screen is shown.
     */
    private boolean controlsHidden;
    /**
     * Set by the view-available callback; tryOpenCamera proceeds only when this and
     * cameraPermitted are both true.
     */
    private boolean viewAvailable;
    private boolean cameraPermitted;
    /**
     * True only after setupDrawpad succeeded and a camera layer exists; onResume checks it before
     * restarting the preview, and showCameraError clears it.
     */
    private boolean drawPadReady;

    /**
     * 1 is normal segmented recording with the mic on, 2 is flash recording; each gesture callback
     * checks this so an event belonging to the other mode is ignored.
     */
    private int recordMode = 1;
    /**
     * False while at least one segment is kept: a back press then discards the segments instead of
     * leaving, and the camera view's touch response stays off.
     */
    private boolean canExit = true;
    /**
     * Lets onWindowFocusChanged apply the mode from the intent only on the first focus change.
     */
    private boolean firstFocus = true;

    /**
     * Parallel lists in recording order, where index i of both describes the same kept segment;
     * stopSegment adds to both together and deleteLastSegment removes from both together.
     */
    private ArrayList<String> segmentPaths = new ArrayList<String>();
    private ArrayList<Long> segmentDurations = new ArrayList<Long>();
    /**
     * Length in milliseconds of the segment being recorded, refreshed by each progress callback
     * and appended to segmentDurations when that segment is kept.
     */
    private long lastSegmentMs;

    /**
     * Static, so these hold the paths set by the most recently created instance; sessionDir is a
     * subfolder of rootDir named by a millisecond timestamp and ends with a slash.
     */
    public static String rootDir;
    public static String sessionDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recorded);
        // JELLY_BEAN_MR2 is API level 18; on older systems the activity finishes before any SDK,
        // view or camera setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtil.showShort(getString(R.string.system_ver_low_cant_use_vido));
            finish();
        } else {
            // The editing SDK is initialized first because its failure flag is only meaningful
            // afterwards; on failure the method returns before any view is bound.
            VideoEditorManager.init(activity);
            if(com.lansosdk.LanSoSdkInit.sdkInitFailed){
                ToastUtil.showShort(getString(R.string.phone_not_supported_video));
                finish();
                return;
            }

            fromChat = getIntent().getBooleanExtra("intent_chat", false);
            // Views must be bound before initRecording uses recordButton and cameraView, and the
            // session folder must exist before recording so segment files land in it.
            initViews();
            initTempDir();
            initRecording();

            // Posts RECORD_OPEN; the matching RECORD_CLOSE is posted when back leaves the screen
            // and when an edited result finishes it.
            EventBus.getDefault().post(new AudioEvent(AudioEvent.RECORD_OPEN));
        }
    }

    private void initViews() {
        cameraView = (MyDrawPadCameraView)findViewById(R.id.drawPadCameraView);
        backLayout = (RelativeLayout)findViewById(R.id.rl_back);
        flashLayout = (RelativeLayout)findViewById(R.id.rl_flash);
        nextIcon = (ImageView)findViewById(R.id.iv_next);
        cameraModeLayout = (RelativeLayout)findViewById(R.id.rl_camera_mode);
        flashIcon = (ImageView)findViewById(R.id.iv_flash);
        deleteIcon = (ImageView)findViewById(R.id.iv_delete);
        hintText = (TextView)findViewById(R.id.tv_hint);
        modeTab = (TitleSelectTab)findViewById(R.id.tst_main);
        failHintText = (TextView)findViewById(R.id.tv_fail_hint);
        switchBg = findViewById(R.id.v_switch_bg);
        backIcon = (ImageView)findViewById(R.id.iv_back);
        recordButton = (VideoRecordButton)findViewById(R.id.rb_record);
        flashView = (FlashVideoView)findViewById(R.id.flashVideoView);

        backLayout.setOnClickListener(this);
        flashLayout.setOnClickListener(this);
        cameraModeLayout.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        // Listeners follow the order of the tab titles: the first tab selects normal mode (1) and
        // the second flash mode (2); the slide gestures click these tabs by child index.
        View.OnClickListener[] listeners = {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordMode = 1;
                        setRecordMode(recordMode);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordMode = 2;
                        setRecordMode(recordMode);
                    }
                }
        };
        modeTab.addTabs(new String[]{getString(R.string.string_id_normal_video),
                getString(R.string.string_id_flash_video)}, listeners);
    }

    private void initTempDir() {
        rootDir = MediaConstants.videoDir;
        // The timestamp keeps each session's files apart, and both SDK temp directories point here
        // so their intermediate files are removed together with the folder.
        sessionDir = rootDir + System.currentTimeMillis() + "/";
        File dir = new File(sessionDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SdkTempDir.setTmpDir(sessionDir);
        LanSoEditorBox.setTempFileDir(sessionDir);
    }

    private void initRecording() {
        // Flash mode has no end handler, because its clip is stopped from onRecordProgress once
        // 1.5 seconds have passed; a cancel does nothing in either mode.
        recordButton.setOnGestureListener(new VideoRecordButton.OnGestureListener() {
            @Override
            public void onRecordStart() {
                if (recordMode == 1) {
                    startSegmentWithMic();
                }
            }

            @Override
            public void onFlashRecordStart() {
                if (recordMode == 2) {
                    startSilentSegment();
                }
            }

            @Override
            public void onRecordEnd() {
                if (recordMode == 1) {
                    stopSegment();
                }
            }

            @Override
            public void onRecordCancel() {

            }
        });
        // 16000 is the same millisecond cap used in onRecordProgress, so the button's scale equals
        // the total recorded time in milliseconds.
        recordButton.setMax(16000);
        setupCameraView();
        // A granted permission sets its flag and tries to open the camera; a refusal shows the
        // camera error screen instead.
        DeviceUtils.requestCameraPermission(activity, new ResultCallback() {
            @Override
            public void success() {
                cameraPermitted = true;
                tryOpenCamera();
            }

            @Override
            public void failure() {
                showCameraError();
            }
        });
    }

    private void setupCameraView() {
        cameraView.setCameraParam(false, null, false);
        cameraView.setRecordMic(true);
        // The encoder records at 720x1280, 3,584,000 bits per second and 25 fps; onActivityResult
        // reports the same 720x1280 size to chat callers.
        cameraView.setRealEncodeEnable(720, 1280, 3584000, 25, "");
        // These progress callbacks drive both the flash auto-stop and the 16-second cap of normal
        // mode.
        cameraView.setOnDrawPadProgressListener(new onDrawPadProgressListener() {
            @Override
            public void onProgress(DrawPad v, long currentTimeUs) {
                onRecordProgress(currentTimeUs);
            }
        });
        // Any draw pad error becomes the camera error screen, which also clears drawPadReady so
        // onResume will not try to restart the preview.
        cameraView.setOnDrawPadErrorListener(new onDrawPadErrorListener() {
            @Override
            public void onError(DrawPad v, int what) {
                showCameraError();
            }
        });
        // A slide clicks tab child 0 or 1, so a swipe changes mode through the same listeners as a
        // tap; the null check covers tabs that are not present.
        cameraView.setOnTouchSlideListener(new MyDrawPadCameraView.OnTouchSlideListener() {
            @Override
            public void onSlideToFirst() {
                View tab = modeTab.getChildAt(0);
                if (tab != null) {
                    tab.performClick();
                }
            }

            @Override
            public void onSlideToSecond() {
                View tab = modeTab.getChildAt(1);
                if (tab != null) {
                    tab.performClick();
                }
            }
        });
        cameraView.setOnViewAvailable(new DrawPadCameraView.onViewAvailable() {
            @Override
            public void viewAvailable(DrawPadCameraView v) {
                viewAvailable = true;
                tryOpenCamera();
            }
        });
    }

    /**
     * Called from both the permission success and the view-available callbacks. It first probes
     * the camera by opening and releasing it, so a missing or busy camera shows the error screen.
     * Only the call that finds both flags set goes on to start the draw pad.
     */
    private void tryOpenCamera() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                showCameraError();
                return;
            } else {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showCameraError();
            return;
        }

        if (!viewAvailable || !cameraPermitted) {
            return;
        }

        startDrawPad();
        // startDrawPad reports failure only by leaving drawPadReady false, so it is checked here.
        if (!drawPadReady) {
            showCameraError();
        }
    }

    /**
     * drawPadReady becomes true only when setup succeeds and yields a camera layer; touch focus is
     * then bound to that layer's camera.
     */
    private void startDrawPad() {
        if (cameraView.setupDrawpad()) {
            drawPadReady = true;
            cameraLayer = cameraView.getCameraLayer();
            if (cameraLayer != null) {
                cameraView.startPreview();
                cameraView.setTouchFocus(cameraLayer.getCamera());
                showReadyState();
            } else {
                drawPadReady = false;
            }
        } else {
            drawPadReady = false;
        }
    }

    private void onRecordProgress(long currentTimeUs) {
        // Callbacks that arrive while nothing is recording, such as after a stop, are ignored.
        if (!cameraView.isRecording()) {
            return;
        }
        // During the first 1,500,000 µs the flash view runs, and it is started only if not already
        // flashing so repeated callbacks don't restart it. The first callback at or past 1.5 s
        // stops the clip, restores the controls and processes the saved file.
        if (recordMode == 2) {
            if (currentTimeUs < 1500000L) {
                if (!flashView.isFlashing()) {
                    flashView.startFlash();
                }
            } else {
                flashView.stopFlash();
                controlsHidden = false;
                setUiHidden(controlsHidden);
                recordButton.setVisibility(View.VISIBLE);
                String savePath = cameraView.segmentStop();
                processVideo(savePath);
            }
        } else if (recordMode == 1) {
            // This treats currentTimeUs as the time of the running segment and adds the kept
            // durations. Example: kept 5000 and 6000 ms, callback at 4,500,000 µs gives 4500 ms
            // and a total of 15500, which is shown on the button. At 5,100,000 µs the total is
            // 16100, so the segment is stopped and the editor opened.
            lastSegmentMs = currentTimeUs / 1000;
            long total = lastSegmentMs;
            for (Long duration : segmentDurations) {
                total += duration.longValue();
            }
            if (total <= 16000L) {
                recordButton.setProgress(total);
            } else {
                stopSegment();
                openEditor();
            }
        }
    }

    private void stopSegment() {
        // Read before segmentStop so the empty-path branch knows whether a split was in progress
        // when stopping.
        boolean wasRecording = cameraView.isRecording();
        String savePath = cameraView.segmentStop();
        // An empty path adds nothing to the lists. The split started for it is dropped.
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            // A missing or zero-byte file counts as too short: it is deleted, its split is removed
            // from the button through delete mode, and both lists stay unchanged.
            if (!file.exists() || file.length() == 0) {
                ToastUtil.showShort(getString(R.string.RecordActivity_min_time));
                file.delete();
                recordButton.setDeleteMode(true);
                recordButton.deleteLastSplit();
            } else {
                segmentPaths.add(savePath);
                segmentDurations.add(lastSegmentMs);
            }
        } else if (wasRecording) {
            recordButton.setDeleteMode(true);
            recordButton.deleteLastSplit();
        }

        controlsHidden = false;
        setUiHidden(controlsHidden);
        // With kept splits the screen enters its editing state: delete shown, tabs hidden, back
        // icon changed and canExit false.
        if (recordButton.getSplitCount() > 0) {
            deleteIcon.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.INVISIBLE);
            modeTab.setVisibility(View.GONE);
            backIcon.setImageResource(R.mipmap.video_back);
            canExit = false;
            // Must come after setUiHidden(false), which has just turned touch response back on.
            cameraView.setResponseTouch(canExit);
        }

        recordButton.endSplit();
        // Button progress uses the millisecond scale set by setProgress, so 3.3 seconds in total
        // are needed before next is shown; for example, 2500 keeps the too-short hint.
        if (recordButton.getCurrentPro() < 3300.0F) {
            hintText.setText(R.string.string_id_video_lengh_too_short_long_press_continue);
        } else {
            nextIcon.setVisibility(View.VISIBLE);
            hintText.setText(R.string.string_id_long_press_can_continue);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Later focus changes leave the current mode alone; the first one applies
        // "intent_record_mode", defaulting to normal mode (1).
        if (firstFocus) {
            firstFocus = false;
            recordMode = getIntent().getIntExtra("intent_record_mode", 1);
            setRecordMode(recordMode);
        }
    }

    private void showReadyState() {
        controlsHidden = false;
        setUiHidden(controlsHidden);
        failHintText.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
    }

    /**
     * Back stays visible after the controls are hidden so the user can still leave, and the record
     * button is removed so no recording can start.
     */
    private void showCameraError() {
        drawPadReady = false;
        controlsHidden = true;
        setUiHidden(controlsHidden);
        failHintText.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        failHintText.setText(R.string.open_camer_error);
    }

    private void startSegmentWithMic() {
        // The guard stops a second start while a segment is recording. Starting a split on the
        // button before segmentStart lets the button's progress count the new segment, and any
        // armed delete is cancelled first.
        if (!cameraView.isRecording()) {
            if (recordButton.isDeleteMode()) {
                recordButton.setDeleteMode(false);
                deleteIcon.setImageResource(R.mipmap.video_delete);
            }
            recordButton.startSplit();
            controlsHidden = true;
            setUiHidden(controlsHidden);
            cameraView.setRecordMic(true);
            cameraView.segmentStart();
        }
    }

    /**
     * The record button stays hidden for the whole flash clip; onRecordProgress shows it again
     * when the clip stops, and turning the mic off makes the clip silent.
     */
    private void startSilentSegment() {
        if (!cameraView.isRecording()) {
            recordButton.setVisibility(View.GONE);
            controlsHidden = true;
            setUiHidden(controlsHidden);
            cameraView.setRecordMic(false);
            cameraView.segmentStart();
        }
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_flash:
                if (cameraLayer != null) {
                    // The flash is toggled first and the icon then follows the resulting flash
                    // state.
                    cameraLayer.changeFlash();
                    if (cameraLayer.flashEnable()) {
                        flashIcon.setImageResource(R.mipmap.video_flash_open);
                    } else {
                        flashIcon.setImageResource(R.mipmap.video_flash_close);
                    }
                }
                break;
            case R.id.rl_camera_mode:
                // The icon is reset to closed on every tap. The camera is switched only while the
                // view runs and a front camera exists, with the preview paused around the change.
                flashIcon.setImageResource(R.mipmap.video_flash_close);
                if (cameraLayer != null && cameraView.isRunning()
                        && CameraLayer.isSupportFrontCamera()) {
                    cameraView.pausePreview();
                    cameraLayer.changeCamera();
                    cameraView.resumePreview();
                }
                break;
            case R.id.iv_next:
                // Same 3.3-second threshold as in stopSegment.
                if (recordButton.getCurrentPro() < 3300.0F) {
                    hintText.setText(R.string.string_id_video_lengh_too_short_long_press_continue);
                } else {
                    openEditor();
                }
                break;
            case R.id.iv_delete:
                deleteLastSegment();
                break;
        }
    }

    /**
     * Deletion takes two taps: the first arms delete mode and highlights the icon, and the second
     * removes the last split and the last entry of both lists. With empty lists only the button's
     * split is removed. When no splits remain the screen returns to its idle state with canExit
     * true.
     */
    private void deleteLastSegment() {
        if (recordButton.isDeleteMode()) {
            recordButton.deleteLastSplit();
            if (segmentPaths.size() > 0 && segmentDurations.size() > 0) {
                segmentPaths.remove(segmentPaths.size() - 1);
                segmentDurations.remove(segmentDurations.size() - 1);
            }

            deleteIcon.setImageResource(R.mipmap.video_delete);
            if (recordButton.getSplitCount() == 0) {
                deleteIcon.setVisibility(View.INVISIBLE);
                nextIcon.setVisibility(View.INVISIBLE);
                hintText.setText(R.string.string_id_long_press_to_record);
                modeTab.setVisibility(View.VISIBLE);
                backIcon.setImageResource(R.mipmap.video_close);
                canExit = true;
                cameraView.setResponseTouch(canExit);
            } else {
                if (recordButton.getCurrentPro() < 3300.0F) {
                    hintText.setText(R.string.string_id_video_lengh_too_short_long_press_continue);
                    nextIcon.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            recordButton.setDeleteMode(true);
            deleteIcon.setImageResource(R.mipmap.video_delete_click);
        }
    }

    public void openEditor() {
        // With no kept segment the editor is not opened and only a failure toast is shown.
        if (segmentPaths.size() == 0) {
            ToastUtil.showShort(getString(R.string.RecordActivity_record_fail));
            return;
        }

        // The copy is required because resetRecording below clears segmentPaths; without it the
        // intent would carry an empty list.
        ArrayList<String> recordedPaths = new ArrayList<String>();
        recordedPaths.addAll(segmentPaths);

        dismissDialog();
        resetRecording();
        setRecordMode(1);
        Intent intent;
        // Several segments go to VideoScrollActivity as a list; a single one goes straight to
        // EditVideoActivity as a single video of type 1. Request code 1001 maps back to type 1 in
        // onActivityResult.
        if (recordedPaths.size() > 1) {
            intent = new Intent(this, VideoScrollActivity.class);
            intent.putStringArrayListExtra("intent_video_array_path", recordedPaths);
        } else {
            intent = new Intent(this, EditVideoActivity.class);
            intent.putExtra("intent_video_path", recordedPaths.get(0));
            intent.putExtra("intent_video_mode", 102);
            intent.putExtra("intent_video_type", 1);
            intent.putExtra("intent_video_single", true);
        }
        intent.putExtra("intent_chat", fromChat);
        startActivityForResult(intent, 1001);
    }

    /**
     * The preview is paused while processing and restarted here only on failure; on success it is
     * restarted by onResume when this screen is shown again.
     */
    private void processVideo(final String path) {
        cameraView.pausePreview();
        final TextView progressText = showVideoEditingDialog();

        // The work runs on the io scheduler and its result is handled on the main thread; an
        // exception thrown inside subscribe reaches onError.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                com.lansosdk.CommandVideoEditor cmdEditor = new com.lansosdk.CommandVideoEditor();
                cmdEditor.setProgressListener(new onVideoEditorProgressListener() {
                    @Override
                    public void onProgress(VideoEditor v, int percent) {
                        if (progressText != null) {
                            progressText.setText(getString(R.string.video_editing, percent));
                        }
                    }
                }, 3);
                String outPath = sessionDir + "imageVideo.mp4";
                // Writes a copy of the recorded clip with speed factor 2.0 at 5,376,000 bits per
                // second to imageVideo.mp4.
                cmdEditor.changeSpeed(path, "lansoh264_dec", 2.0f, 5376000, outPath);

                String tmp = "tempJpg";
                String suffix = "jpeg";
                // Frames are extracted into sessionDir under the prefix tempJpg; the whole folder
                // is then listed, so only names containing "tempJpg" are kept.
                cmdEditor.executeGetAllFrames(outPath, "h264", sessionDir, tmp);
                List<String> files = listFilePaths(new File(sessionDir));

                Map<Integer, String> map = new HashMap<Integer, String>();
                for (String f : files) {
                    if (f.contains("tempJpg")) {
                        // The frame number is parsed from the text between the first "_" and the
                        // first "." of the absolute path, and the map is keyed by that number.
                        int t = Integer.parseInt(f.substring(f.indexOf("_") + 1, f.indexOf(".")));
                        map.put(t, f);
                    }
                }

                // renumber the frames in reverse order so they form a backwards clip
                tmp = tmp + "over";
                for (Map.Entry<Integer, String> m : map.entrySet()) {
                    File file = new File(m.getValue());
                    // Example with 40 frames: key 1 becomes 40, written "040", and key 40 becomes
                    // 1, written "001". Numbers are zero-padded to at least three digits, and the
                    // new names use prefix "tempJpgover" and suffix jpeg.
                    StringBuilder sequence = new StringBuilder("" + (map.size() + 1 - m.getKey()));
                    while (sequence.length() < 3) {
                        sequence.insert(0, "0");
                    }
                    String name = tmp + "_" + sequence + "." + suffix;
                    VideoFileUtils.renameFile(file.getAbsolutePath(), sessionDir + name);
                }

                String reversedPath = sessionDir + "daoxu.mp4";
                // The renamed frames are rebuilt into daoxu.mp4 at 25 fps, then the speed-changed
                // copy and this reversed copy are joined in that order into merge.mp4.
                cmdEditor.executeConvertPictureToVideo(sessionDir, tmp, 25.0f, reversedPath, 5376000);
                String videoPath = sessionDir + "merge.mp4";
                VideoFileUtils.concatVideos(new String[] {outPath, reversedPath}, videoPath);
                VideoFileUtils.deleteFilesExcept(new File(sessionDir), videoPath);
                // Emits a single value; onComplete is never reached from this source and has no
                // handler body anyway.
                e.onNext(videoPath);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String path) {
                dismissDialog();
                // An empty path or empty file counts as failure, and the preview restarts so the
                // user can try again. On success the editor opens with request 1002, which maps to
                // type 2, and the screen is reset back to flash mode.
                if (TextUtils.isEmpty(path) || VideoFileUtils.isFileEmpty(path)) {
                    ToastUtil.showShort(getString(R.string.RecordActivity_video_record_fail));
                    cameraView.startPreview();
                } else {
                    Intent intent = new Intent(RecordActivity.this, EditVideoActivity.class);
                    intent.putExtra("intent_video_path", path);
                    intent.putExtra("intent_video_mode", 102);
                    intent.putExtra("intent_video_type", 2);
                    intent.putExtra("intent_chat", fromChat);
                    startActivityForResult(intent, 1002);
                    resetRecording();
                    setRecordMode(2);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                ToastUtil.showShort(getString(R.string.RecordActivity_video_record_fail));
                cameraView.startPreview();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cameraView is null when onCreate finished before initViews, as on an old system or a
        // failed SDK init.
        if (cameraView != null) {
            cameraView.pausePreview();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Nothing happens until a draw pad has been set up, so the first resume after onCreate
        // does nothing and the camera is opened through tryOpenCamera. A null renderer means the
        // draw pad must be rebuilt; otherwise only the preview is restarted.
        if (cameraView != null && drawPadReady) {
            if (cameraView.renderer == null) {
                startDrawPad();
            } else {
                cameraView.startPreview();
            }
        }
    }

    /**
     * Returns every regular file under the folder, searching subfolders too; a path that does not
     * exist gives an empty list.
     */
    public List<String> listFilePaths(File folder) {
        List<String> filePaths = new ArrayList<String>();
        collectFiles(folder, filePaths);
        return filePaths;
    }

    @Override
    public void onBackPressed() {
        // When leaving is allowed the session folder is deleted before the activity closes;
        // otherwise back only discards the kept segments and stays on this screen.
        if (canExit) {
            VideoFileUtils.deleteRecursively(sessionDir);
            super.onBackPressed();
            EventBus.getDefault().post(new AudioEvent(AudioEvent.RECORD_CLOSE));
        } else {
            resetRecording();
        }
    }

    /**
     * Clears the button splits and both lists but not the segment files themselves; those go when
     * the session folder is deleted.
     */
    private void resetRecording() {
        recordButton.clearSplits();
        segmentPaths.clear();
        segmentDurations.clear();
        deleteIcon.setVisibility(View.INVISIBLE);
        nextIcon.setVisibility(View.INVISIBLE);
        hintText.setText(R.string.string_id_long_press_to_record);
        modeTab.setVisibility(View.VISIBLE);
        backIcon.setImageResource(R.mipmap.video_close);
        canExit = true;
        cameraView.setResponseTouch(canExit);
    }

    private void setRecordMode(int modeType) {
        // Both modes enable long touch on the button and differ only in the hint; an unknown mode
        // skips the switch but still plays the animation.
        switch (modeType) {
            case 1:
                recordButton.setResponseLongTouch(true);
                hintText.setText(R.string.string_id_long_press_to_record);
                break;
            case 2:
                recordButton.setResponseLongTouch(true);
                hintText.setText(R.string.string_id_click_to_record_flash_video);
                break;
        }

        // The overlay is shown at alpha 0 and then faded to 1 and back to 0.
        switchBg.setAlpha(0);
        switchBg.setVisibility(View.VISIBLE);
        animateSwitchBg(0, 1, true);
    }

    /**
     * Each leg lasts 200 ms. With reverse true, the end of the leg starts one return leg from to
     * back to from with reverse false, so the chain stops after two legs, 400 ms in total.
     */
    private void animateSwitchBg(final int from, final int to, final boolean reverse) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value =(Float) animation.getAnimatedValue();
                switchBg.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (reverse) {
                    animateSwitchBg(to, from, false);
                }
            }
        });
        animator.start();
    }

    public void collectFiles(File folder, List<String> paths) {
        // Folders are descended recursively and only existing non-folder entries are added, as
        // absolute paths.
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles(); // Sub folder files
            for (File f : files) {
                collectFiles(f, paths);
            }
        } else if (folder.exists()) {
            paths.add(folder.getAbsolutePath()); // Add file path
        }
    }

    /**
     * Also switches the camera view's touch response to the opposite of hidden. Showing does not
     * bring back the next and delete icons; stopSegment and deleteLastSegment set those
     * themselves.
     */
    public void setUiHidden(boolean hidden) {
        cameraView.setResponseTouch(!hidden);
        if (hidden) {
            modeTab.setVisibility(View.INVISIBLE);
            backLayout.setVisibility(View.INVISIBLE);
            flashLayout.setVisibility(View.INVISIBLE);
            cameraModeLayout.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            nextIcon.setVisibility(View.INVISIBLE);
            deleteIcon.setVisibility(View.INVISIBLE);
        } else {
            modeTab.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            flashLayout.setVisibility(View.VISIBLE);
            cameraModeLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A video already moved into rootDir lies outside the session folder and survives this
        // deletion.
        VideoFileUtils.deleteRecursively(sessionDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 (from the normal editor) gives type 1 and 1002 (from the flash editor)
        // gives type 2; any other code keeps 1. Nothing happens unless the result is OK with data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int type = 1;
            if (requestCode == 1001) {
                type = 1;
            } else if (requestCode == 1002) {
                type = 2;
            }
            String videoPath = data.getStringExtra("intent_video_path");

            // rename the edited video into the video directory
            String newVideoPath = rootDir + System.currentTimeMillis() + ".mp4";
            VideoFileUtils.renameFile(videoPath, newVideoPath);

            // Chat callers get the type, the new path and a fixed 720x1280 size matching the
            // encoder settings; other callers go on to the posting screen. In both cases this
            // screen then finishes.
            if (fromChat) {
                Intent result = new Intent();
                result.putExtra("intent_video_type", type);
                result.putExtra("intent_video_path", newVideoPath);
                result.putExtra("result_video_width", 720);
                result.putExtra("result_video_height", 1280);
                setResult(Activity.RESULT_OK, result);
            } else {
                ArrayList<String> pathList = new ArrayList<String>();
                pathList.add(newVideoPath);
                ActivityLauncher.openPostTopic(activity, pathList, type, null, 0);
            }
            EventBus.getDefault().post(new AudioEvent(AudioEvent.RECORD_CLOSE));
            finish();
        }
    }
}
