/*
 * Runs a screen that records one audio clip, shows its waveform and elapsed time, plays it back,
 * and hands the file path, waveform and duration back to the caller. A tap on the record button
 * goes through AudioRecordButton's own toggle and then to audioRecordButton_click, which starts or
 * stops the AudioRecorder; starting always ends in onRequestPermissionsResult, whether a real
 * permission request was made or not. Each amplitude reported by the recorder becomes one bar in
 * AudioView. setRecordState switches the delete, play, finish and record controls between
 * recording (0), stopped (1) and playing (2). The recording lives in a timestamped directory that
 * is deleted on delete or on a confirmed quit.
 */
package com.talsavan.telvara.audio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.receiver.PhoneStateReceiver;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.TimeUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoEditorManager;
import com.talsavan.telvara.video.VideoFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioRecordActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.tv_finish)
    TextView tv_finish;
    @BindView(R.id.audioView)
    AudioView audioView;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.audioRecordButton)
    AudioRecordButton audioRecordButton;
    /**
     * Per-session directory under MediaConstants.audioDir, named by a timestamp; set to null when
     * the storage permission callback fails.
     */
    private File recordDir;
    private AudioRecorder recorder;
    private MediaPlayer mediaPlayer;
    /**
     * Resting x of the play button, taken on the first window focus change; setRecordState uses it
     * to tell whether the buttons are still stacked.
     */
    private float basePlayX;
    /**
     * How far the play and delete buttons slide apart from basePlayX.
     */
    private float maxOffset;
    /**
     * Absolute path of the pre-created .aac file; null or empty means no file, which makes a
     * record tap fail like a denied permission.
     */
    private String audioPath;
    private PopupWindow quitPopup;
    /**
     * Stops an active recording when the phone call state changes; the state value itself is not
     * checked.
     */
    PhoneStateReceiver.CallStateListener callStateListener = new PhoneStateReceiver.CallStateListener() {
        @Override
        public void onCallState(int state) {
            // 100: recording
            if (recorder.getState() == 100) {
                // performClick goes through AudioRecordButton's toggle animation and then reaches
                // audioRecordButton_click, which sees state 100 and stops the recorder.
                audioRecordButton.performClick();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        ButterKnife.bind(this);
        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_RECORD));
        //init video editor
        VideoEditorManager.init(activity);
        recorder = new AudioRecorder();
        recorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onProgress(long time, long startTime, int amplitude) {
                // Maps the raw amplitude to a bar height in 1..60: raw 45 gives 15, raw 20 gives
                // -10 and is raised to 1, raw 120 gives 90 and is capped at 60.
                int max = 60;
                if ((amplitude -= 30) < 1) {
                    amplitude = 1;
                }

                // While startTime is below 200 every bar is fixed at 10, whatever the amplitude.
                if (startTime < 200) {
                    amplitude = 10;
                } else if (amplitude > max) {
                    amplitude = max;
                }

                audioView.addTrack(amplitude);
                String timeStr = TimeUtils.formatMillis(time);
                tv_time.setText(timeStr);
                // 600000 ms is a ten-minute limit; reaching it stops the recording through the
                // button and then disables the button so no new recording can start.
                if (time >= 600000L) {
                    ToastUtil.showShort(getString(R.string.AudioRecordActivity_max_time));
                    audioRecordButton.callOnClick();
                    audioRecordButton.setClickable(false);
                }
            }

            @Override
            public void onStopped() {
                // An unrequested stop from the recorder is reported as a missing permission, and
                // the UI moves to the stopped state with the button back in its idle shape.
                ToastUtil.showShort(getString(R.string.AudioRecordActivity_not_permission));
                setRecordState(1);
                audioRecordButton.reset();
            }
        });
        prepareRecordDir();
        mediaPlayer = new MediaPlayer();
        // Finish stays disabled until setRecordState(1) enables it after a recording stops.
        tv_finish.setClickable(false);
        audioView.setOnDrawChangeListener(new AudioView.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(int seconds) {
                // The seconds argument is ignored; the label shows the player's own position, and
                // only while it is playing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int time = mediaPlayer.getCurrentPosition();
                    String timeStr = TimeUtils.formatMillis(time);
                    tv_time.setText(timeStr);
                }
            }
        });
        // Registered with PhoneStateReceiver here and removed in onDestroy.
        PhoneStateReceiver.addListener(callStateListener);
    }

    private void prepareRecordDir() {
        DeviceUtils.requestStoragePermission(activity, new ResultCallback() {
            @Override
            public void success() {
                // A new timestamped directory for each call, so each delete-and-retry writes to a
                // fresh location.
                recordDir = new File(MediaConstants.audioDir + System.currentTimeMillis());
                if (!recordDir.exists()) {
                    boolean isSuccess = recordDir.mkdirs();
                    LogUtil.logDebug(tag, "initFile():rootDir.mkdirs():" + isSuccess);
                }
                // Creates the empty output file at once, so audioPath is set only after storage
                // permission is granted.
                audioPath = createAudioFile();
            }

            @Override
            public void failure() {
                recordDir = null;
            }
        });
    }

    @OnClick(R.id.iv_close)
    public void iv_close_click() {
        onBackPressed();
    }

    @OnClick(R.id.tv_finish)
    public void tv_finish_click() {
        List<Integer> trackList = audioView.getTrackList();
        String trackStr;
        // An empty waveform or a missing file means nothing was recorded.
        if (trackList.size() == 0 || TextUtils.isEmpty(audioPath)) {
            ToastUtil.showShort(getString(R.string.AudioRecordActivity_not_file));
            return;
        }

        // Recordings shorter than 2000 ms (two seconds) are refused.
        if (recorder.getDuration() < 2000L) {
            ToastUtil.showShort(getString(R.string.AudioRecordActivity_min_time));
            return;
        }

        // Joins the bars with commas and drops the trailing one: [3, 10, 7] gives "3,10,7," and
        // then "3,10,7"; the size check above keeps the string from being empty.
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer track : trackList) {
            stringBuilder.append(String.valueOf(track.intValue())).append(",");
        }
        stringBuilder.delete((stringBuilder.length() - 1), stringBuilder.length());
        trackStr = stringBuilder.toString();

        Intent data = new Intent();
        data.putExtra("result_path", audioPath);
        data.putExtra("result_track", trackStr);
        // Duration is passed as a long in milliseconds, the same value shown by formatMillis.
        data.putExtra("result_time", recorder.getDuration());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation when anything has been recorded or recording is in progress;
        // otherwise it leaves at once.
        if (recorder.getDuration() > 0 ||
                (recorder != null && recorder.getState() == 100)) {
            // The previous popup is passed back in, and the returned instance is kept for
            // dismissal in the click handler.
            quitPopup = PopupUtils.showSingleButtonPopup(
                    activity,
                    quitPopup,
                    getString(R.string.string_id_quit_recorded_audio),
                    iv_close,
                    true,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quitPopup.dismiss();
                            // remove the recording directory
                            VideoFileUtils.deleteRecursively(recordDir.getAbsolutePath());
                            // Qualified super is needed inside the anonymous listener to skip this
                            // override and avoid showing the popup again.
                            AudioRecordActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.audioRecordButton)
    public void audioRecordButton_click() {
        // Recording cannot start or stop while playback is running.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) return;

        // Only states 100 and 101 are handled; any other recorder state makes the tap do nothing
        // beyond the button's animation.
        final int recordState = recorder.getState();
        switch (recordState) {
            case 100: { // recording
                recorder.stopRecording();
                setRecordState(1);
                break;
            }
            case 101: { // idle
                // With no output file, a denied result is fed into onRequestPermissionsResult,
                // which resets the button and shows the permission toast.
                if (TextUtils.isEmpty(audioPath)) {
                    onRequestPermissionsResult(113,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            new int[]{PackageManager.PERMISSION_DENIED});
                    return;
                }
                recorder.setOutputPath(audioPath);
                // On a custom ROM, the permission request is skipped and treated as granted, so
                // recorder.start3 alone decides whether recording works.
                if (DeviceUtils.isCustomRom()) {
                    onRequestPermissionsResult(113,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    // Both callbacks feed request code 113 into onRequestPermissionsResult so that
                    // every start path ends in the same handler.
                    DeviceUtils.requestRecordPermission(activity, new ResultCallback() {
                        @Override
                        public void success() {
                            onRequestPermissionsResult(113,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    new int[]{PackageManager.PERMISSION_GRANTED});
                        }

                        @Override
                        public void failure() {
                            onRequestPermissionsResult(113,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    }, 113);
                }

                break;
            }
        }
    }

    /**
     * State 0 is set when recording starts or after delete, 1 when recording or playback stops,
     * and 2 while playback runs.
     */
    public void setRecordState(int state) {
        switch (state) {
            case 0: {
                iv_delete.setImageResource(R.mipmap.audio_delete);
                iv_play.setImageResource(R.mipmap.audio_play);
                iv_delete.setClickable(false);
                iv_play.setClickable(false);
                // The record button stays usable only while the total duration is under ten
                // minutes, so recording can be resumed until the limit.
                audioRecordButton.setClickable(recorder.getDuration() < 600000L);
                tv_finish.setClickable(false);
                tv_finish.setTextColor(getResources().getColor(R.color.tata_hint_45));
                break;
            }
            case 1: {
                // Slides the buttons apart only if they are still stacked at the start position,
                // so a second stop does not slide them again.
                if (iv_play.getX() == basePlayX) {
                    slideButtons(true);
                }
                iv_delete.setImageResource(R.mipmap.audio_delete_click);
                iv_play.setImageResource(R.mipmap.audio_play_click);
                iv_delete.setClickable(true);
                iv_play.setClickable(true);
                tv_finish.setClickable(true);
                tv_finish.setTextColor(getResources().getColor(R.color.telvara_blue));
                audioRecordButton.setClickable(recorder.getDuration() < 600000L);
                // Shows the total recorded duration in place of the running time.
                tv_time.setText(TimeUtils.formatMillis(recorder.getDuration()));
                break;
            }
            case 2: {
                iv_delete.setImageResource(R.mipmap.audio_delete);
                iv_delete.setClickable(false);
                // During playback only the play button stays active, and it now acts as stop.
                audioRecordButton.setClickable(false);
                iv_play.setClickable(true);
                iv_play.setImageResource(R.mipmap.audio_stop_play);
                tv_finish.setClickable(false);
                tv_finish.setTextColor(getResources().getColor(R.color.tata_hint_45));
                break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Captured once; the layout has placed the button by the time the window first gains
        // focus.
        if (basePlayX == 0) {
            basePlayX = iv_play.getX();
            float margin = getResources().getDimension(R.dimen.basic_activity_margin);
            // For example, basePlayX 500 and margin 40 give maxOffset 420, so play ends at 920 and
            // delete at 80.
            maxOffset = basePlayX - 2 * margin;
        }
    }

    /**
     * Moves play and delete apart from basePlayX in 200 ms (isShow true) or back together; at the
     * end both views get a short shake from shiftView.
     */
    private void slideButtons(boolean isShow) {
        ValueAnimator valueAnimator;
        if (isShow) {
            valueAnimator = ValueAnimator.ofFloat(0, maxOffset);
            valueAnimator.setDuration(200);
        } else {
            valueAnimator = ValueAnimator.ofFloat(maxOffset, 0);
            valueAnimator.setDuration(200);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Mirrored offsets keep the two buttons symmetric around the play button's resting
                // position.
                iv_play.setX(basePlayX + value);
                iv_delete.setX(basePlayX - value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The shake amplitude equals the activity margin used to compute maxOffset.
                float offset = getResources().getDimension(R.dimen.basic_activity_margin);
                shiftView(iv_play, offset);
                shiftView(iv_delete, offset);
            }
        });
        valueAnimator.start();
    }

    /**
     * Shared by every shiftView animator and flipped on each update frame from either view, so the
     * sign of the offset alternates from frame to frame.
     */
    boolean offsetNegated;

    /**
     * Shakes the view around its current x with an offset that decays from offset to 0 over 100
     * ms; the last value is 0, so the view comes to rest at startX whatever the sign.
     */
    private void shiftView(View view, float offset) {
        float startX = view.getX();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(offset, 0);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (offsetNegated) {
                    value = -value;
                }
                view.setX(startX + value);
                offsetNegated = !offsetNegated;
            }
        });
        valueAnimator.start();
    }

    @OnClick(R.id.iv_delete)
    public void iv_delete_click() {
        // Slides the buttons back before the rest of the reset, then releases the recorder and
        // deletes the old directory before a new directory and file are prepared.
        slideButtons(false);
        audioView.reset();
        recorder.release();
        // remove the recording directory
        VideoFileUtils.deleteRecursively(recordDir.getAbsolutePath());
        prepareRecordDir();
        setRecordState(0);
        tv_time.setText(R.string.string_id_click_record_audio_btn);
    }

    @OnClick(R.id.iv_play)
    public void iv_play_click() {
        // Playback is allowed only when the recorder is idle (101) and a file exists.
        if (recorder.getState() != 101 || TextUtils.isEmpty(audioPath)) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // reset returns the player to its idle state so setDataSource can be called on the
            // next play.
            mediaPlayer.reset();
            audioView.stop();
            setRecordState(1);
        } else {
            try {
                mediaPlayer.setDataSource(audioPath);
                // Preparation runs asynchronously; playback, the waveform animation and state 2
                // begin only in onPrepared.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        iv_play.setImageResource(R.mipmap.audio_stop_play);
                        mp.start();
                        audioView.start2();
                        setRecordState(2);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv_play.setImageResource(R.mipmap.audio_play_click);
                        // Resetting after completion lets the same player be reused for the next
                        // play.
                        mp.reset();
                        setRecordState(1);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the absolute path of a new timestamped .aac file inside recordDir, or an empty
     * string when recordDir is null.
     */
    private String createAudioFile() {
        StringBuilder pathBuilder = new StringBuilder();
        if (recordDir != null) {
            File file = new File(recordDir, System.currentTimeMillis() + ".aac");
            if (!file.exists()) {
                try {
                    boolean isSuccess = file.createNewFile();
                    LogUtil.logDebug(tag, "getAudioPath():file.createNewFile():" + isSuccess);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            pathBuilder.append(file.getAbsolutePath());
        }
        return pathBuilder.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // start3 reports whether recording actually began; a false result is treated like
                // a denied permission.
                boolean hasStart = recorder.start3();
                if (hasStart) {
                    audioView.pause();
                    setRecordState(0);
                } else {
                    // Returns the button to its idle shape because its own click had already
                    // toggled it to the recording shape.
                    audioRecordButton.reset();
                    ToastUtil.showLong(getString(R.string.AudioRecordActivity_have_permission));
                }
            } else {
                audioRecordButton.reset();
                ToastUtil.showLong(R.string.AudioRecordActivity_have_permission);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder and player and removes the call listener, so later call-state
        // changes no longer reach this closed screen.
        super.onDestroy();
        if (recorder != null) {
            recorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        PhoneStateReceiver.removeListener(callStateListener);
    }
}
