/*
 * Draws bars for a list of values, one per 50 units of play position, and scrolls them left one
 * step per tick so that bar rollCount sits at the left edge. A background thread posts ticks
 * averaging one per 50 ms to handler, which increments rollCount and redraws while isRunning is
 * set. start and playFrom join any ended thread before launching a new one, so a new ticker starts
 * only after the old one has finished. pause keeps rollCount, while stop rewinds it. Once the last
 * bar reaches the left edge, onDraw either rewinds for looping or stops.
 */
package com.talsavan.telvara.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAudioView2 extends View {
    private int viewWidth;
    private int viewHeight;
    private int wBar;//宽
    private int wDivider;//间隔
    private int wStep;//加和
    private int scaleHeight;//比例尺
    private Paint paint;
    private List<Integer> playList = new ArrayList<>();
    private boolean isLaid = false;
    private int position = -1;
    private boolean isLoop = false;
    /**
     * rollCount is the number of bar steps scrolled; the bar at that index is drawn at the left
     * edge.
     */
    private int rollCount;
    private int colorPlayed;
    private int colorBar;

    public FeedAudioView2(Context context) {
        super(context);
        init();
    }

    public FeedAudioView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedAudioView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        colorPlayed = getResources().getColor(R.color.white_trans_20);
        colorBar = getResources().getColor(R.color.white_trans_50);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // This thread is never started; it gives start and playFrom a non-null thread whose
        // isAlive is false.
        thread = new Thread(tr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        isLaid = true;
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            wBar = (int) getResources().getDimension(R.dimen.dp2);
            wDivider = (int) getResources().getDimension(R.dimen.dp1);
            wStep = wBar + wDivider;
            // A value of 60 fills 70% of the height. For example, height 120 gives 1.4 px per
            // unit; onDraw applies this ratio without truncating it first.
            scaleHeight = (int) (viewHeight * .7f / 60.0f);
        }
        if (position != -1) {
            playFrom(position);
            position = -1;
        }
    }

    public void setTrackList(List<Integer> trackList) {
        playList = trackList;
        invalidate();
    }

    public void setLoop(boolean isCycle) {
        isLoop = isCycle;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    public void start() {
        // rollCount is reset before restarting, unlike playFrom, which keeps the seek position.
        if (!isRunning.get()) {
            rollCount = 0;
            // Joining first lets the old thread finish its closing removeMessages, which would
            // otherwise drop ticks queued by the new thread. This blocks the caller until the old
            // loop sees the cleared flag.
            joinEndedThread();
            // If the join was interrupted, the old thread may still be alive, and nothing is
            // started.
            if (!thread.isAlive() ) {
                isRunning.set(true);
                thread = new Thread(tr);
                thread.start();
            }
        }
    }

    public void playFrom(int pos) {
        if (!isLaid) {
            position = pos;
        } else {
            seekTo(pos);
            // Only a paused or stopped view joins and restarts; while running, the seek alone
            // moves the view.
            if (!isRunning.get()) {
                joinEndedThread();
            }
            if (!isRunning.get() && !thread.isAlive()) {
                isRunning.set(true);
                thread = new Thread(tr);
                thread.start();
            }
        }
    }

    /**
     * With the flag false, the old thread leaves its loop after its current sleep of at most 30 ms.
     */
    private void joinEndedThread() {
        if (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void seekTo(int pos) {
        rollCount = 0;
        // This equals min(pos / 50, list size) for non-negative pos. For example, pos 1234 gives
        // 24 when the list has at least 24 values, and a negative pos gives 0.
        for (int i = 0, count = pos / 50; i < count && i<playList.size(); i++) {
            rollCount++;
        }
        invalidate();
    }

    /**
     * 暂停
     */
    public void pause(){
        // Keeps rollCount and does not redraw, so the paused colour appears only on the next draw.
        isRunning.set(false);
    }

    /**
     * 停止
     */
    public void stop() {
        isRunning.set(false);
        rollCount = 0;
        invalidate();
    }

    /**
     * 线程标记
     */
    private volatile AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * 线程
     */
    private Thread thread;


    /**
     * 当前线程
     */
    private Runnable tr = new Runnable() {
        @Override
        public void run() {
            LogUtil.logDebug("音频", "创建线程" + Thread.currentThread().getName());
            long start = System.currentTimeMillis();
            long delay = 30;
            long plus = 0;
            // The loop sleeps 30 ms and carries the remainder, so ticks average one per 50 ms; it
            // has no thread identity check and relies on callers joining the previous thread.
            while (isRunning.get()) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long end = System.currentTimeMillis();
                plus += end - start;
                if (plus >= 50) {
                    plus -= 50;
                    handler.sendEmptyMessage(0);
                }
                start = end;
            }
            LogUtil.logDebug("音频", "线程死亡" + Thread.currentThread().getName());
            // Clears ticks still queued, so none arrive after the loop has ended.
            handler.removeMessages(0);
        }
    };

    /**
     * 推动线程
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Ticks that arrive after pause or stop do not advance the view.
            if (isRunning.get()) {
                rollCount++;
                invalidate();
            }
        }
    };

    public interface OnDrawChangeListener {
        void onDrawFinished();
    }

    private OnDrawChangeListener drawChangeListener;

    public void setOnDrawChangeListener(OnDrawChangeListener lis) {
        drawChangeListener = lis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is chosen once per draw: colorBar while running, colorPlayed when paused or
        // stopped.
        if (isRunning()) {
            paint.setColor(colorBar);
        } else {
            paint.setColor(colorPlayed);
        }
        for (int i = 0, count = playList.size(); i < count; i++) {
            // Height in px is value × 70% of the view height / 60, centred vertically.
            int w = (int) (viewHeight * .7f * playList.get(i) / 60.0f);
            Rect commentRect = new Rect();
            // Bars before rollCount get negative positions and are drawn only while their right
            // edge is on screen. The loop stops at the first bar starting past the right edge,
            // since later bars lie further right.
            commentRect.left = (i - rollCount) * wStep;
            commentRect.right = commentRect.left + wBar;
            commentRect.top = viewHeight / 2 - w / 2;
            commentRect.bottom = commentRect.top + w;
            if (commentRect.left > getWidth()) {
                break;
            }
            if (commentRect.right >= 0) {
                canvas.drawRect(commentRect, paint);
            }
        }
        // The run ends when the last bar reaches the left edge: with 100 values, that is rollCount
        // 99. An empty list gives size − 1 = −1, so this branch runs on every draw; the guard
        // keeps stop(), which invalidates, from being called again once already stopped.
        if (rollCount >= playList.size() - 1) {
            if (isLoop) {
                rollCount =  0;
            } else if (isRunning() || rollCount != 0) {
                stop();
            }
        }
        if (drawChangeListener != null) {
            // Called after every draw, including the one triggered by stop().
            drawChangeListener.onDrawFinished();
        }
    }
}
