/*
 * Draws a circular spinner whose arc is grown by a background thread, and once loading stops it
 * animates two strokes that form a check mark. startLoading starts a worker thread that sleeps 15
 * ms, adds 10 degrees to the sweep, calls onTick and posts a redraw, over and over. onDraw reads
 * loading, linesMode and the line offsets to decide what to paint. stopLoading clears loading so
 * the worker loop ends, then chains two ValueAnimators, first line then second, and onFinish fires
 * after the second. The spinThread field is the worker's identity: a thread keeps running only
 * while it is the one stored there, so replacing or nulling the field retires it.
 */
package com.talsavan.telvara.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talsavan.telvara.R;

/**
 * This view draws a spin loading. Then stop loading it would play a animation, two lines form a check.
 */
public class LoadingView extends View {
    /**
     * Volatile because the worker thread reads it in its loop while the UI thread sets it in
     * startLoading and stopLoading.
     */
    private volatile boolean loading;
    /**
     * The one worker allowed to run; each worker compares this against Thread.currentThread() and
     * quits once they differ.
     */
    private volatile Thread spinThread;
    /**
     * Stroke width in pixels, also used as the inset for the arc and in the check-mark geometry.
     */
    private float strokeWidth;
    private Paint paint;

    // When loading completes, changes to linesMode
    private boolean linesMode;
    /**
     * Set to true by stopLoading; drawSecondLine turns true only when the first line's animation
     * ends.
     */
    boolean drawFirstLine;
    boolean drawSecondLine;
    /**
     * The current end point of each line minus its start point, scaled by the animator's 0..1
     * value.
     */
    float firstLineDx;
    float firstLineDy;
    float secondLineDx;
    float secondLineDy;

    private int viewWidth;
    private int viewHeight;

    /**
     * Runs from -360 up to 360 in steps of 10 and then wraps, so one full cycle takes 72 ticks, at
     * least 1.08 s at 15 ms each. Negative values draw counterclockwise from the top, so the ring
     * shrinks to nothing and then grows clockwise.
     */
    private float sweepAngle;

    private AnimationListener listener;

    public LoadingView(Context context) {
        super(context);
        initPaint();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Converted to pixels by the resource system, so the stroke keeps its size across screen
        // densities.
        strokeWidth = getResources().getDimension(R.dimen.dp3);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.tataplus_blue));
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    /**
     * Starting a new thread makes any earlier worker see a different spinThread and exit at its
     * next check. sweepAngle is reset to -360 so the wrap test below still hits exactly 360.
     */
    public void startLoading() {
        linesMode = false;
        loading = true;
        sweepAngle = -360;
        spinThread = new Thread(spinRunnable);
        spinThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts spinning after a detach and reattach, because onDetachedFromWindow clears
        // spinThread but leaves loading set.
        if (loading && spinThread == null) {
            spinThread = new Thread(spinRunnable);
            spinThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Retires the running worker, which returns at its next check instead of posting redraws
        // for a detached view.
        spinThread = null;
        super.onDetachedFromWindow();
    }

    public void stopLoading() {
        // Clearing loading both ends the worker loop and stops onDraw from drawing the arc, so
        // only the lines remain.
        loading = false;
        linesMode = true;
        drawFirstLine = true;
        drawSecondLine = false;
        animateFirstLine();
    }

    public void setOnAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for onDraw and for the line geometry, which both work from the measured size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (loading) {
            // draw the spin loading
            paint.setStyle(Paint.Style.STROKE);
            RectF rect = new RectF();
            // The rect is inset by the stroke width on every side so the stroke's outer half is
            // not clipped at the view edge.
            rect.left = strokeWidth;
            rect.top = strokeWidth;
            rect.right = viewWidth - strokeWidth;
            rect.bottom = viewHeight - strokeWidth;
            canvas.drawArc(rect, 270, sweepAngle, false, paint);
        }
        if (linesMode) {
            // draw the two lines which form a check
            int tripleHeight = (int) ((viewHeight - strokeWidth * 2) / 3f);
            float startX, startY;

            if (drawFirstLine) {
                // The first line starts at the left edge, two thirds down. With 28 and a stroke of
                // 3 it runs from (0, 56) to (29.5, 85.5).
                startX = 0;
                startY = tripleHeight * 2;
                canvas.drawLine(startX, startY, startX + firstLineDx, startY + firstLineDy, paint);
            }
            if (drawSecondLine) {
                // The second line starts at the first line's lowest point, minus half a stroke in
                // x. With 28 and 3 it runs from (28, 85.5) up to (84, 31).
                startX = tripleHeight;
                startY = strokeWidth / 2 + tripleHeight * 3;
                canvas.drawLine(startX, startY, startX + secondLineDx, startY + secondLineDy, paint);
            }
        }
    }

    private Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            // The identity test lets startLoading or a detach stop this particular thread even
            // while loading stays true.
            while (loading && spinThread == Thread.currentThread()) {
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep, since the field may have been replaced or cleared
                // during those 15 ms.
                if (spinThread != Thread.currentThread()) {
                    return;
                }

                // An exact float compare works because the angle only ever moves in whole steps of
                // 10 from -360.
                if (sweepAngle == 360f) {
                    sweepAngle = -360f;
                }
                sweepAngle = sweepAngle + 10;
                // onTick runs on this worker thread, not the UI thread.
                if (listener != null) {
                    listener.onTick();
                }
                // postInvalidate, not invalidate, because this runs off the UI thread.
                postInvalidate();
            }
        }
    };

    private void animateFirstLine() {
        int tripleHeight = (int) ((viewHeight - strokeWidth * 2) / 3f);
        // The offsets are fixed from the current size when the animation starts. They take the
        // line from (0, 2t) to (t + stroke/2, 3t + stroke/2), where t is tripleHeight.
        final float dx = tripleHeight + strokeWidth / 2 - 0;
        final float dy = tripleHeight * 3 + strokeWidth / 2 - tripleHeight * 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                firstLineDx = dx * value;
                firstLineDy = dy * value;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If startLoading ran during these 200 ms, linesMode is false again, so the second
                // line and onFinish are skipped.
                if (!linesMode) {
                    return;
                }
                drawSecondLine = true;
                animateSecondLine();
            }
        });
        animator.start();
    }

    private void animateSecondLine() {
        int tripleHeight = (int) ((viewHeight - strokeWidth * 2) / 3f);
        // The second line goes right by 2t and up by 2t less half a stroke, ending near the top
        // right of the content area.
        final float dx = tripleHeight * 3 - tripleHeight;
        final float dy = tripleHeight - tripleHeight * 3 + strokeWidth / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                secondLineDx = dx * value;
                secondLineDy = dy * value;

                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only when the full check mark has been drawn.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    /**
     * onTick is called on the spinning worker thread for every 10-degree step. onFinish is called
     * from the second line animator's end.
     */
    public interface AnimationListener {
        void onTick();

        void onFinish();
    }

    public interface OnAnimationListener extends AnimationListener {
    }
}
