/*
 * Draws a row of vertical bars, one per list value and one per 50 units of play position, with a
 * playhead line at x. While running, a background thread posts ticks averaging one per 50 ms to
 * handler on the thread that created the view. Each tick moves x one bar step right until it
 * reaches endX at half the width; after that, offset scrolls the bars left instead. onDraw colours
 * bars behind the playhead differently, and once the last bar is passed it either rewinds for
 * looping or calls stop(). A playFrom made before the first layout is stored and replayed in
 * onLayout, where the geometry it needs is set.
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

public class FeedAudioView extends View {
    private int viewWidth;
    private int viewHeight;
    private int wBar;//宽
    private int wDivider;//间隔
    private int wStep;//加和
    /**
     * maxBar is the number of bars that fit in half the width; the playhead moves right until
     * endX, and after that the bars scroll instead.
     */
    private int maxBar;//最大的格子显示数
    private int scaleHeight;//比例尺
    private Paint paint;
    private List<Integer> playList = new ArrayList<Integer>();
    private boolean isLaid = false;
    private int position = -1;
    private boolean isLoop = false;

    public FeedAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        thread = new Thread(tr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        isLaid = true;
        // Geometry is taken from the first layout only; later size changes keep the old values.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            wBar = (int) getResources().getDimension(R.dimen.dp2);
            wDivider = (int) getResources().getDimension(R.dimen.dp1);
            wStep = wBar + wDivider;
            // For example, width 300 px with wStep 3 gives 300 / 3 / 2 = 50 bars and endX = 150.
            maxBar = viewWidth / wStep / 2;
            // A value of 60 fills 70% of the height. For example, height 120 gives 120*0.7/60 =
            // 1.4 px per unit; onDraw applies this ratio without truncating it first.
            scaleHeight = (int) (viewHeight * .7f / 60.0f);
            // x starts at the centre of the first bar.
            x = wBar / 2;
            endX = maxBar *wStep;
        }
        // A playFrom that arrived before layout is replayed now that the geometry exists.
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

    public void playFrom(int pos) {
        if (!isLaid) {
            position = pos;
        } else {
            seekTo(pos);
            // A Thread can run only once, so a fresh one is created. An older thread that is still
            // sleeping exits on its own once it is no longer the current one.
            if (!isRunning.get()) {
                isRunning.set(true);
                thread = new Thread(tr);
                thread.start();
            }
        }
    }

    public void seekTo(int pos) {
        x = wBar / 2;
        offset = 0;
        // Every 50 units of pos is one step, capped at the list length, and each step follows the
        // tick rule: move x until it reaches or passes endX, then decrease offset. With room for
        // 50 bars, pos 3000 gives 60 steps: 50 on x and offset −10.
        for (int i = 0, count = Math.min(pos / 50, playList.size()); i < count; i++) {
            if (x < endX) {
                x += wStep;
            } else {
                offset--;
            }
        }
        invalidate();
    }

    public void stop() {
        // Clearing the flag ends the ticker thread after its current sleep, and x and offset go
        // back to the start.
        isRunning.set(false);
        offset = 0;
        x = wBar / 2;
        invalidate();
    }

    /**
     * 线程标记
     */
    private volatile AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * 线程
     */
    private volatile Thread thread;
    /**
     * 走多少格
     */
    private int offset;

    private int x;
    private int endX;//多大的值是格子的右面

    /**
     * 当前线程
     */
    private Runnable tr = new Runnable() {
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            long delay = 30;
            long plus = 0;
            // The loop sleeps 30 ms but ticks per 50 ms of elapsed time, carrying the surplus.
            // plus goes 30, then 60 (tick, leaving 10), 40, 70 (tick, leaving 20), 50 (tick,
            // leaving 0): three ticks in 150 ms.
            while (isRunning.get() && thread == Thread.currentThread()) {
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
            // Only the current thread clears pending ticks, so an old thread does not remove ticks
            // queued by its replacement.
            if (thread == Thread.currentThread()) {
                handler.removeMessages(0);
            }
        }
    };

    /**
     * 推动线程
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Ticks queued before stop are ignored once the flag is cleared.
            if (isRunning.get()) {
                if (x < endX) {
                    x += wStep;
                } else {
                    offset--;
                }
                invalidate();
            }
        }
    };

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangeListener positionChangeLis;

    public void setOnDrawChangeListener(OnPositionChangeListener lis) {
        positionChangeLis = lis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = Color.parseColor("#2FAAFF");
        paint.setColor(color);
        int color2 = Color.parseColor("#B1CAFA");
        boolean isPlayEnd = false;
        // With an empty list, only the playhead is drawn.
        for (int i = 0, count = playList.size(); i < count; i++) {
            // Bar height in px is value × 70% of the view height / 60, centred vertically.
            int w = (int) (viewHeight * .7f / 60.0f * playList.get(i));
            Rect commentRect = new Rect();
            commentRect.left = (offset + i) * wStep;
            commentRect.right = commentRect.left + wBar;
            commentRect.top = viewHeight / 2 - w / 2;
            commentRect.bottom = commentRect.top + w;
            // When the list has at most maxBar values, a bar takes the second colour once its
            // right edge is left of x, and the run ends once the last bar's left edge passes x.
            if (playList.size() - 1 < maxBar) {
                if (commentRect.right < x) {
                    paint.setColor(color2);
                } else {
                    paint.setColor(color);
                }
                if (i == playList.size() - 1) {
                    if (commentRect.left < x) {
                        paint.setColor(color2);
                        isPlayEnd = true;
                    }
                }
            } else {
                // While scrolling, a bar keeps the first colour while its right edge is at or past
                // x, unless x equals endX and the bar lies within the left half. The last bar
                // taking the second colour ends the run.
                if (commentRect.right >= x && (x != endX || commentRect.left > maxBar * wStep)) {
                    paint.setColor(color);
                } else {
                    paint.setColor(color2);
                    if (i == playList.size() - 1) {
                        isPlayEnd = true;
                    }
                }
            }
            canvas.drawRect(commentRect, paint);
        }
        if (isPlayEnd){
            if(isLoop){
                // Looping rewinds without invalidating; the next tick redraws from the start.
                offset = 0;
                x = wBar / 2;
            }else if (isRunning.get() || x != wBar / 2 || offset != 0) {
                stop();
            }
        }
        int lineColor = Color.parseColor("#FF6067");
        paint.setColor(lineColor);
        canvas.drawLine(x, 0, x, viewHeight, paint);
        if (positionChangeLis != null) {
            // Reports the playhead x, in pixels, after each draw.
            positionChangeLis.onPositionChanged(x);
        }
    }
}
