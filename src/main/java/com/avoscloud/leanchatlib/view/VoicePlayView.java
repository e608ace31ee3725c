/*
 * Shows a chat voice message as a bubble that starts or pauses playback through the AudioHelper
 * singleton when tapped. It animates the play button, pulses the time label and advances a
 * progress bar. Progress is measured by the wall clock: startTime is set once the player is
 * prepared, and the handler calls updatePro again every 50 ms, comparing elapsed time against
 * maxValue. The static playButtonAnim is shared by every instance. While any button animation runs
 * it blocks new starts. syncState lets a rebound view resume showing a voice that is already
 * playing.
 */
package com.avoscloud.leanchatlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.AudioHelper;
import com.avoscloud.leanchatlib.model.PlayVoiceBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.util.LogUtil;

public class VoicePlayView extends FrameLayout {

    /**
     * Duration in milliseconds, taken from setMaxTime, the prepared MediaPlayer or syncState. It
     * sets the progress maximum, the countdown and the bubble width.
     */
    private int maxValue;
    private OnPlayStateListener onPlayStateListener;
    private boolean isLeft;
    private ProgressBar pb_pro;
    private ImageView iv_play;
    private TextView tv_time;
    /**
     * Set true by onPrepared or syncState, and false on pause, completion or initInfo. It gates
     * both the countdown loop and the label fade.
     */
    private boolean isPlaying;
    /**
     * Wall-clock milliseconds when playback began. Elapsed time is always now minus startTime.
     */
    private long startTime;
    /**
     * Static, so one field serves all instances. While it is non-null, startPlayVoice ignores taps
     * meant to start playback in any bubble.
     */
    public static ValueAnimator playButtonAnim;
    private int width;
    /**
     * Base bubble width read from R.dimen.dp130. initWidthByMax scales it up to at most twice this
     * value.
     */
    private int dp150;
    private ValueAnimator playVoiceAnim;
    /**
     * Guards the gap between the playAudio request and onPrepared so repeated taps do not request
     * playback twice.
     */
    private boolean readying;
    private String playUrl;

    public VoicePlayView(Context context) {
        super(context);
        init(context, null);

    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public interface OnPlayStateListener {
        void onPlay();

        void onFinish();
    }

    /**
     * Each message is one updatePro tick, and only what 0 is used. The handler binds to the looper
     * of the thread that constructs the view.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updatePro();
        }
    };


    private void init(Context context, AttributeSet attrs) {
       dp150= (int) getResources().getDimension(R.dimen.dp130);
        isLeft = getLeftFromAttrs(context, attrs);
        View view;
        // The side chooses both the layout and the icon colours used later (white for left, blue
        // for right).
        if (isLeft) {
            view = View.inflate(context, R.layout.item_voice_play_left, null);
        } else {
            view = View.inflate(context, R.layout.item_voice_play_right, null);
        }
        pb_pro = (ProgressBar) view.findViewById(R.id.pb_pro);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        addView(view);
        // A tap pauses when playing and starts otherwise.
        view.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startPlayVoice();
            }
        });

    }


    public void startPlayVoice() {
        if (playUrl != null) {
            if (isPlaying) {
                // Pauses only if AudioHelper is playing this bubble's own URL. Otherwise the tap
                // does nothing and isPlaying stays true.
                if (AudioHelper.getInstance().isMediaPlaying() && AudioHelper.getInstance().getAudioPath() != null &&
                        AudioHelper.getInstance().getAudioPath().equals(playUrl)) {
                    isPlaying = false;
                    AudioHelper.getInstance().pausePlayer();
                    // The button shrinks, switches to the play icon and grows back. Because
                    // isPlayAnim is false, initInfo then resets the label and progress.
                    startPlayButtonAnim(true,isPlaying);
                    if (playVoiceAnim != null) {
                        // Listeners are removed before cancel, so the end callback does not start
                        // the next fade leg.
                        playVoiceAnim.removeAllListeners();
                        playVoiceAnim.cancel();
                    }
                }
            } else {
                if (playButtonAnim == null) {
                    if (!readying) {
                        readying = true;
                        // The Runnable runs when playback completes. The OnPreparedListener runs
                        // once the player is ready.
                        AudioHelper.getInstance().playAudio(playUrl, new Runnable() {
                            @Override
                            public void run() {
                                isPlaying = false;
                                startPlayButtonAnim(true,isPlaying);
                                playVoiceAnim.removeAllListeners();
                                playVoiceAnim.cancel();
                                if (onPlayStateListener!=null){
                                    onPlayStateListener.onFinish();
                                }
                            }
                        }, new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                isPlaying = true;
                                startPlayButtonAnim(true,isPlaying);
                                executeTextAnim(false);
                                readying = false;
                                // The real file duration replaces maxValue, so the progress bar
                                // and countdown follow the actual audio.
                                maxValue = mp.getDuration();
                                startTime = System.currentTimeMillis();
                                pb_pro.setMax(maxValue);
                                pb_pro.setProgress(0);
                                // The first tick comes after 10 ms, and updatePro then schedules
                                // itself.
                                myHandler.sendEmptyMessageDelayed(0,10);
                                if (onPlayStateListener!=null){
                                    onPlayStateListener.onPlay();
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Fades the label out (0.99 to 0) or in (0.01 to 1) over 500 ms. Each end starts the opposite
     * leg, so it loops with a 1 s period until its listeners are removed.
     */
    private  void executeTextAnim(final boolean isShow){
        if (isShow){
             playVoiceAnim = ValueAnimator.ofFloat(0.01f,1.0f);
        }else {
            playVoiceAnim = ValueAnimator.ofFloat(0.99f,0);
        }
        playVoiceAnim.setDuration(500);
        playVoiceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isPlaying){
                    float value = (Float) animation.getAnimatedValue();
                    LogUtil.logInfo("value: "+value);
                    tv_time.setAlpha(value);
                }else {
                    // When not playing, the label is held fully opaque while the loop keeps
                    // running.
                    tv_time.setAlpha(1.0f);
                }

            }
        });
        playVoiceAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each leg reassigns playVoiceAnim, so a later cancel always reaches the leg that
                // is running.
                executeTextAnim(!isShow);
            }
        });
        playVoiceAnim.start();

    }

    /**
     * 播放开始和结束的动画
     * @param isStart
     */
    private void startPlayButtonAnim(final boolean isStart, final boolean isPlayAnim) {
        // Runs in two phases: shrink from 1.0 to 0.5 in 150 ms, swap the icon at the end, then
        // grow from 0.5 to 1.0. isPlayAnim chooses the pause icon (playing) or the play icon.
        if (isStart) {
            playButtonAnim = ValueAnimator.ofFloat(1.0f, 0.5f).setDuration(150);
        } else {
            playButtonAnim = ValueAnimator.ofFloat(0.5f, 1.0f).setDuration(150);
        }
        playButtonAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                iv_play.setScaleX(value);
                iv_play.setScaleY(value);
            }
        });
        playButtonAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isStart) {
                    if (isPlayAnim){
                        if (isLeft){
                            iv_play.setImageResource(R.mipmap.chat_pause_white);
                        }else {
                            iv_play.setImageResource(R.mipmap.chat_pause_blue);
                        }
                    }else {
                        if (isLeft){
                            iv_play.setImageResource(R.mipmap.chat_play_whilt);
                        }else {
                            iv_play.setImageResource(R.mipmap.chat_play_blue);
                        }
                    }
                    startPlayButtonAnim(false,isPlayAnim);
                } else {
                    // Clearing the shared field lets startPlayVoice start playback again in every
                    // bubble.
                    playButtonAnim = null;
                    if (!isPlayAnim){
                        initInfo();
                    }
                }
            }
        });
        playButtonAnim.start();
    }


    /**
     * 改变动画进度
     */
    private void updatePro() {
        long curr_time = System.currentTimeMillis();
        // Example: with maxValue 5300 and 1200 ms elapsed, progress is 1200 and 4100 ms remain.
        // The remainder of 100 adds 1000, giving 5100, which shows "00:05", so a partial second
        // rounds up.
        if (curr_time - startTime < maxValue && isPlaying) {
            pb_pro.setProgress((int) (curr_time - startTime));
            long time = startTime + maxValue - curr_time;
            if (time % 1000 > 0) {
                time += 1000;
            }
            tv_time.setText(fromMMss((int) time));
            myHandler.sendEmptyMessageDelayed(0,50);
        }else {
                // Once elapsed time reaches maxValue, or playback has stopped, no new tick is
                // posted and the label reads 00:00.
                tv_time.setText("00:00");

        }
    }

    public boolean getLeftFromAttrs(Context context, AttributeSet attrs) {
        boolean result = false;
        // Only indices present in the attributes are visited, so the result stays false unless
        // ChatPlayBtn_left is set, and the getBoolean default is never used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatPlayBtn);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.ChatPlayBtn_left) {
                result = typedArray.getBoolean(attr, true);
            }
        }
        // The TypedArray is released after it is read.
        typedArray.recycle();
        return result;
    }

    public static String fromMMss(int millisecond) {
        // Truncates to whole seconds, and minutes wrap at 60 with hours dropped. For example,
        // 3,725,000 ms is 62 min 5 s and shows "02:05".
        int totalSecond = millisecond / 1000;
        int second = totalSecond % 60;
        int minute = (totalSecond / 60) % 60;
        String secondStr = String.valueOf(second);
        String minuteStr = String.valueOf(minute);
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        if (second < 10) {
            secondStr = "0" + secondStr;
        }
        return minuteStr + ":" + secondStr;
    }

    public void initInfo() {
        isPlaying = false;
        if (isLeft) {
            iv_play.setImageResource(R.mipmap.chat_play_whilt);
        } else {
            iv_play.setImageResource(R.mipmap.chat_play_blue);
        }
        tv_time.setAlpha(1.0f);
        int time = maxValue;
        // Rounds up to a whole second: 5300 becomes 6300, then 6000, which shows "00:06".
        if (time % 1000 > 0) {
            time += 1000;
            time = (time / 1000) * 1000;
        }
        tv_time.setText(fromMMss(time));
        pb_pro.setProgress(0);
        // Ends the countdown loop.
        myHandler.removeMessages(0);
    }


    public int getLodWidth() {
        return width;
    }


    /**
     * Sets the width to dp150 for up to 5 s. Each extra full second adds 1/20: 15,000 ms gives
     * value 10 and a width of 1.5 × dp150, while 45,000 ms gives 3.0, which is capped at 2×.
     * Layout params must already exist.
     */
    public void initWidthByMax() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = dp150;
        if (maxValue > 5000) {
            int value = (maxValue - 5000) / 1000;
            if (value > 0) {
                params.width = (int) (dp150 * (1 + (value / 20f)));
            }
            if (params.width > dp150*2) {
                params.width = dp150*2;
            }
        }
        this.width = params.width;
        setLayoutParams(params);
    }

    public void setMaxTime(int value) {
        maxValue = value;
        int time = value;
        if (time % 1000 > 0) {
            time += 1000;
            time = (time / 1000) * 1000;
        }
        // The progress maximum keeps the exact milliseconds, while the label shows the rounded-up
        // time.
        pb_pro.setMax(maxValue);
        tv_time.setText(fromMMss(time));
        initWidthByMax();
    }

    public int getMaxTime() {
        return maxValue;
    }


    public void setOnPlayStateListener(
            OnPlayStateListener onPlayStateListener) {
        this.onPlayStateListener = onPlayStateListener;
    }


    public long getStartTime() {
        return startTime;
    }

    public String getPlayUrl(){
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Sets the pause icon directly without the button animation, and restarts progress from the
     * saved startTime so elapsed time carries on.
     */
    public void syncState(PlayVoiceBean voiceBean) {
        if (isLeft) {
            iv_play.setImageResource(R.mipmap.chat_pause_white);
        } else {
            iv_play.setImageResource(R.mipmap.chat_pause_blue);
        }
        startTime=voiceBean.getStartTime();
        playUrl = voiceBean.getPlayUrl();
        maxValue =voiceBean.getMaxTime();
        isPlaying=true;
        pb_pro.setMax(maxValue);
        executeTextAnim(false);
        initWidthByMax();
        // Posts an immediate tick so progress appears without delay.
        myHandler.sendEmptyMessage(0);
    }




    /**
     * Resets the label, progress and width only. isPlaying and maxValue are left unchanged.
     */
    public void initViewState(){
        tv_time.setText("00:00");
        pb_pro.setProgress(0);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = dp150;
        width = dp150;
        setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Progress updates stopped at detach go on while the voice still plays.
        if (isPlaying && !myHandler.hasMessages(0)) {
            myHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks and both animations. Removing listeners first prevents a fade restart or an
        // icon swap after detach.
        myHandler.removeMessages(0);
        if (playVoiceAnim!=null){
            playVoiceAnim.removeAllListeners();
            playVoiceAnim.cancel();
        }
        if (playButtonAnim!=null){
            playButtonAnim.removeAllListeners();
            playButtonAnim.cancel();
            // Clearing the shared field lets other bubbles start playback.
            playButtonAnim = null;
        }

    }
}
