/*
 * Draws the ring from two inputs the recording screen supplies. currentPro is the progress set
 * through setProgress against max. splits holds the progress values where finished segments ended,
 * added by endSplit after startSplit. Touches run a small state machine on pressedDown and
 * longPressed, and longPressRunnable decides after the platform long-press timeout whether the
 * press became a recording.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制按钮：圆形按钮外圈为进度环，每段录制（split）在环上分段显示。
 * 长按开始录制（onRecordStart），松开结束（onRecordEnd）；轻点为闪拍（onFlashRecordStart）。
 * 删除模式下最后一段用醒目的颜色显示，deleteLastSplit 删掉它并把进度退回上一段的结尾。
 */
public class VideoRecordButton extends View {
    private static final int COLOR_BG = 0x66FFFFFF;
    private static final int COLOR_CENTER = 0xFFFFFFFF;
    private static final int COLOR_PROGRESS = 0xFF4DA6FF;
    private static final int COLOR_DELETE = 0xFFFF5A5F;
    private static final int COLOR_SPLIT = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /** 每段结束时的进度 */
    private final List<Float> splits = new ArrayList<Float>();
    private float max = 100;
    private float currentPro;
    private boolean splitting;
    private boolean deleteMode;
    private boolean responseLongTouch = true;
    private boolean longPressed;
    private boolean pressedDown;
    private float ringWidth;
    /**
     * Bound to the looper of the thread that constructs the button; the long-press runnable runs
     * there.
     */
    private final Handler handler = new Handler();
    private OnGestureListener onGestureListener;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only if the finger is still down and long presses are enabled; otherwise the
            // eventual up counts as a tap.
            if (pressedDown && responseLongTouch) {
                longPressed = true;
                invalidate();
                if (onGestureListener != null) {
                    onGestureListener.onRecordStart();
                }
            }
        }
    };

    public VideoRecordButton(Context context) {
        super(context);
        init();
    }

    public VideoRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringWidth = 6 * getResources().getDisplayMetrics().density;
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.onGestureListener = listener;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.currentPro = progress;
        invalidate();
    }

    public float getCurrentPro() {
        return currentPro;
    }

    public void setResponseLongTouch(boolean responseLongTouch) {
        this.responseLongTouch = responseLongTouch;
    }

    /**
     * 开始新的一段
     */
    public void startSplit() {
        splitting = true;
        invalidate();
    }

    /**
     * 结束当前段，记下它结尾处的进度
     */
    public void endSplit() {
        if (splitting) {
            splitting = false;
            // Recorded only after startSplit, so a second endSplit, or one with no start, adds
            // nothing.
            splits.add(currentPro);
            invalidate();
        }
    }

    /**
     * 段数，正在录的一段（已开始、还没 endSplit）也算在内
     */
    public int getSplitCount() {
        // For example, two finished segments while a third is recording gives 3.
        return splitting ? splits.size() + 1 : splits.size();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        invalidate();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * 删除最后一段，进度退回上一段的结尾，并退出删除模式
     */
    public void deleteLastSplit() {
        if (splitting) {
            // 还没结束的一段（录制失败时）直接作废
            splitting = false;
        } else if (splits.size() > 0) {
            splits.remove(splits.size() - 1);
        }
        // Progress falls back to the end of the last remaining segment. Splits [30, 70] with no
        // open segment removes 70 and sets progress to 30. With an open segment, the list stays
        // and progress returns to 70.
        currentPro = splits.size() > 0 ? splits.get(splits.size() - 1) : 0;
        deleteMode = false;
        invalidate();
    }

    public void clearSplits() {
        splits.clear();
        splitting = false;
        deleteMode = false;
        currentPro = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the ring width is taken off so the stroke stays inside the view. A 100 × 100 view
        // at density 2 has a 12 px ring and radius 44, with the stroke covering 38 to 50 px from
        // the centre.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        // 外圈底色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(COLOR_BG);
        canvas.drawCircle(cx, cy, radius, paint);
        // 中心圆，长按时缩小
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_CENTER);
        canvas.drawCircle(cx, cy, longPressed ? radius * 0.5f : radius * 0.75f, paint);
        // 进度环
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        // At zero progress, or with max not above zero, only the base circle and the centre are
        // drawn; no delete highlight and no separators.
        if (max > 0 && currentPro > 0) {
            float lastEnd = splits.size() > 0 ? splits.get(splits.size() - 1) : 0;
            float lastStart = splits.size() > 1 ? splits.get(splits.size() - 2) : 0;
            paint.setColor(COLOR_PROGRESS);
            // Angles start at -90, the top of the circle, and grow clockwise. Progress beyond max
            // is capped at a full circle.
            canvas.drawArc(ringRect, -90, 360f * Math.min(currentPro, max) / max, false, paint);
            if (deleteMode && splits.size() > 0) {
                paint.setColor(COLOR_DELETE);
                // Repaints the last finished segment. With max 100 and splits [30, 70], it starts
                // at -90 + 108 = 18 degrees and sweeps 144 degrees.
                canvas.drawArc(ringRect, -90 + 360f * lastStart / max, 360f * (lastEnd - lastStart) / max, false, paint);
            }
            // 段与段之间的分隔
            paint.setColor(COLOR_SPLIT);
            for (Float split : splits) {
                // A 2-degree tick centred on each segment end.
                canvas.drawArc(ringRect, -90 + 360f * split / max - 1, 2, false, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedDown = true;
                longPressed = false;
                // The long press is judged by the platform timeout. An up before it fires cancels
                // it and counts as a tap.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                pressedDown = false;
                handler.removeCallbacks(longPressRunnable);
                if (longPressed) {
                    longPressed = false;
                    invalidate();
                    if (onGestureListener != null) {
                        onGestureListener.onRecordEnd();
                    }
                } else if (onGestureListener != null) {
                    // A tap reports a flash recording even when long-touch response is off.
                    onGestureListener.onFlashRecordStart();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedDown = false;
                handler.removeCallbacks(longPressRunnable);
                // A cancel before the long press took effect reports nothing to the listener.
                if (longPressed) {
                    longPressed = false;
                    invalidate();
                    if (onGestureListener != null) {
                        // 手势被打断：先结束这一段，再通知取消
                        onGestureListener.onRecordEnd();
                        onGestureListener.onRecordCancel();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnGestureListener {
        void onRecordStart();

        void onFlashRecordStart();

        void onRecordEnd();

        void onRecordCancel();
    }
}
