/*
 * Draws a filled rounded square that toggles on each tap between a full circle and a smaller, less
 * rounded square, animated over 300 ms. The first tap selects it and the next deselects it; taps
 * that arrive while an animation is running are ignored. Any listener given through
 * setOnClickListener is stored and called after the toggle starts, and reset puts the shape back
 * to the unselected circle. setClickable also switches the fill between an enabled and a disabled
 * color.
 */
package com.talsavan.telvara.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class AudioRecordButton extends View {

    private Paint paint;
    private int color;
    /**
     * size is the measured width, currentSize the drawn side length, radius the corner radius, and
     * shrinkAmount how much the side shrinks when selected.
     */
    private int size, radius, currentSize, shrinkAmount;
    private boolean selected;
    private ValueAnimator sizeAnimator;
    private View.OnClickListener clickListener;

    public AudioRecordButton(Context context) {
        super(context);
        initView();
    }

    public AudioRecordButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Set only once, on the first layout; for example, width 200 gives shrinkAmount 30 and
        // radius 100.
        if (currentSize == 0) {
            currentSize = size = getMeasuredWidth();
            shrinkAmount = (int) (size * 0.15f);
            radius = size / 2;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (clickable) {
            color = Color.parseColor("#ff6067");
        } else {
            color = Color.parseColor("#f2f5fa");
        }
        invalidate();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        color = Color.parseColor("#ff6067");

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null sizeAnimator means an animation is still running; it is cleared in
                // onAnimationEnd or in reset.
                if (sizeAnimator == null) {
                    if (selected) {
                        selected = false;
                        animateSize(1, 0);
                    } else {
                        selected = true;
                        animateSize(0, 1);
                    }
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    private void animateSize(float initial, float target) {
        sizeAnimator = ValueAnimator.ofFloat(initial, target);
        sizeAnimator.setDuration(300);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At value 1 with size 200 the side is 200 - 30 = 170 and the radius 100 - 50 =
                // 50, giving a rounded square; at 0 it is a circle of side 200.
                currentSize = (int) (size - shrinkAmount * value);
                radius = (int) (size / 2 - value * (size / 4));
                invalidate();
            }
        });
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sizeAnimator = null;
            }
        });
        sizeAnimator.start();
    }

    /**
     * cancel also fires onAnimationEnd, which clears sizeAnimator; the shape returns to the full
     * circle and the next tap selects it again.
     */
    public void reset() {
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
        currentSize = size;
        radius = size / 2;
        invalidate();
        selected = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        // Half of the shrink is used as the inset so the shape stays centered; size 200 and
        // currentSize 170 draw from 15 to 185.
        int shrink = size - currentSize;
        canvas.drawRoundRect(new RectF(shrink / 2, shrink / 2, shrink / 2 + currentSize, shrink / 2 + currentSize), radius, radius, paint);
    }
}
