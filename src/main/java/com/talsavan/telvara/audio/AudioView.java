/*
 * Draws an audio level waveform as a row of vertical bars centered on a horizontal baseline, with
 * a red position marker on top. Levels are appended through addTrack and kept in trackList, and
 * onLayout fixes the bar geometry once. start2 launches a background ticker thread that posts a
 * message every 50 ms. The Handler then decrements scrollOffset and redraws, so the bars slide
 * left toward the middle column, and onDraw clears running once the last bar reaches that column.
 * pause switches to a static view of the newest bars, and each draw reports the marker x to the
 * listener when one is set.
 */
package com.talsavan.telvara.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talsavan.telvara.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioView extends View {

    private Paint paint;
    /**
     * Levels in append order; getTrackList returns this same list object, so changes made through
     * it show on the next redraw.
     */
    private List<Integer> trackList = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;
    private int barWidth;
    private int gapWidth;
    /**
     * Distance from one bar's left edge to the next bar's left edge: barWidth plus gapWidth.
     */
    private int barStride;
    /**
     * Number of whole strides in half the view width. It is the column of the center marker while
     * scrolling and the number of bars shown in static mode.
     */
    private int visibleCount;
    /**
     * Pixels per level unit.
     */
    private int heightScale;
    private boolean playing;
    //柱条滚动偏移
    private int scrollOffset;
    private OnPositionChangeListener onPositionChangeListener;
    /**
     * Cleared by pause, stop, reset, or by onDraw when the last bar arrives. Both the ticker loop
     * and the Handler check it, so clearing it halts scrolling without interrupting the thread.
     */
    private volatile AtomicBoolean running = new AtomicBoolean(false);
    /**
     * The ticker keeps looping only while it is still this thread, so each new start2 retires any
     * older loop.
     */
    private volatile Thread tickerThread;
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Accumulates elapsed wall time in delta and keeps the remainder after each 50 ms
            // step, so oversleeping carries into the next step. With delta at 70, one message is
            // sent and 20 ms carries over. At most one message is sent per 10 ms sleep.
            long now = System.currentTimeMillis();
            long delta = 0;
            while (running.get() && tickerThread == Thread.currentThread()) {
                try {
                    // An interrupt is only logged; the loop goes on until running or tickerThread
                    // changes.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long now2 = System.currentTimeMillis();
                delta += (now2 - now);
                //每50毫秒滚动一格
                if (delta >= 50) {
                    delta -= 50;
                    handler.sendEmptyMessage(0);
                }
                now = now2;
            }

            // Only the loop that is still current drops queued scroll messages, so a retired loop
            // cannot remove messages posted by its replacement.
            if (tickerThread == Thread.currentThread()) {
                handler.removeMessages(0);
            }
        }
    };

    /**
     * Created without a Looper, so it is bound to the thread that constructs the view;
     * scrollOffset updates and invalidate run there. Messages that arrive after running is cleared
     * change nothing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (running.get()) {
                scrollOffset--;
                invalidate();
            }
        }
    };

    public AudioView(Context context) {
        super(context);
        initPaint();
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    /**
     * Before the first layout visibleCount is still 0, so scrollOffset resets to 0 in that case.
     */
    public void reset() {
        trackList.clear();
        playing = false;
        running.set(false);
        scrollOffset = visibleCount;
        handler.removeMessages(0);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is computed only while viewWidth is 0, so it comes from the first layout with a
        // nonzero measured width and is kept through later size changes. Example: width 600,
        // barWidth 4 and gapWidth 2 give barStride 6 and visibleCount 600/6/2 = 50. A height of
        // 120 gives heightScale (int)(84/60) = 1, so a level of 60 is drawn 60 px tall.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            barWidth = (int) getResources().getDimension(R.dimen.dp2);
            gapWidth = (int) getResources().getDimension(R.dimen.dp1);
            barStride = barWidth + gapWidth;
            visibleCount = viewWidth / barStride / 2;
            heightScale = (int) (viewHeight * 0.7f / 60);
        }
    }

    public List<Integer> getTrackList() {
        return trackList;
    }

    public void addTrack(int level) {
        trackList.add(level);
        invalidate();
    }

    public void pause() {
        playing = false;
        running.set(false);
        invalidate();
    }

    /**
     * Ignored while already running. Each start puts the first bar at the center column, and
     * visibleCount is nonzero only after layout.
     */
    public void start2() {
        if (!running.get()) {
            playing = true;
            running.set(true);
            scrollOffset = visibleCount;
            tickerThread = new Thread(ticker);
            tickerThread.start();
        }
    }

    /**
     * Leaves playing as it is. After playback the bars are redrawn in the scrolling layout at
     * their start position; after pause they stay static.
     */
    public void stop() {
        running.set(false);
        scrollOffset = visibleCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int currentPos = 0;

        if (playing) {
            //画轨道
            //画轨道底色
            int color = Color.parseColor("#C2C6CC");
            paint.setColor(color);
            canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, paint);
            color = Color.parseColor("#2FAAFF");
            paint.setColor(color);
            // Bar i sits at column scrollOffset + i. Since scrollOffset starts at visibleCount,
            // bar 0 begins at the marker and later bars extend to its right until the ticker
            // shifts them left.
            for (int i = 0; i < trackList.size(); ++i) {
                int level = trackList.get(i);
                int height = level * heightScale;
                Rect rect = new Rect();
                //居中对齐
                rect.left = (scrollOffset + i) * barStride;
                rect.right = rect.left + barWidth;
                rect.top = viewHeight / 2 - height / 2;
                rect.bottom = rect.top + height;
                canvas.drawRect(rect, paint);
                // Only the last bar reaching the center column or further left stops scrolling.
                // Example: with 10 levels and visibleCount 50, the last bar starts at column 59
                // and reaches column 50 after 9 ticks, about 450 ms, and running is cleared.
                if (rect.left > visibleCount * barStride) {
                    continue;
                }
                if (i == trackList.size() - 1) {
                    running.set(false);
                }

            }
            // Marker sits in the middle of the bar at the center column.
            currentPos = visibleCount * barStride + barWidth / 2;
        } else {
            // Shows only the newest visibleCount bars, left-aligned from x 0. With 80 levels and
            // visibleCount 50 it draws indices 30 to 79, and the marker follows the last drawn
            // bar.
            int startIndex = 0;
            if (trackList.size() > visibleCount) {
                startIndex = trackList.size() - visibleCount;
            }

            //画轨道底色
            int color = Color.parseColor("#C2C6CC");
            paint.setColor(color);
            canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, paint);

            color = Color.parseColor("#2FAAFF");
            paint.setColor(color);
            for (int i = startIndex; i < trackList.size(); ++i) {
                int level = trackList.get(i);
                int height = level * heightScale;
                Rect rect = new Rect();
                rect.left = (i - startIndex) * barStride;
                rect.right = rect.left + barWidth;
                rect.top = viewHeight / 2 - height / 2;
                rect.bottom = rect.top + height;
                canvas.drawRect(rect, paint);
                currentPos = rect.left;
            }
            // With no levels the marker x stays at barWidth / 2.
            currentPos += barWidth / 2;
        }
        // The listener receives the x before the margin substitution below.
        if (onPositionChangeListener != null) {
            onPositionChangeListener.onPositionChanged(currentPos);
        }
        int color = Color.parseColor("#FF6067");
        paint.setColor(color);
        // When not running and the marker sits at the first column (no levels, or a single bar in
        // static mode), it is drawn at the basic_activity_margin dimension instead.
        if (!running.get() && (currentPos == barWidth / 2)) {
            currentPos = (int) getResources().getDimension(R.dimen.basic_activity_margin);
        }
        canvas.drawLine(currentPos, 0, currentPos, viewHeight, paint);
    }

    public void setOnDrawChangeListener(OnPositionChangeListener l) {
        this.onPositionChangeListener = l;
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }


}
