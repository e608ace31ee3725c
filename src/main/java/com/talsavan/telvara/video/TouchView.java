/*
 * Moves itself by changing its translation as the finger drags. The finger is measured in screen
 * coordinates, so the view's own movement doesn't disturb the reading. Each move also tests the
 * finger against optional screen-space limits and reports the result, then the touch listener
 * hears down, move and up in that order.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可以用手指拖动的贴纸（文字贴纸的图片作背景）。手指的位置（屏幕坐标）超出
 * setHorizontalLimits / setVerticalLimits 设定的范围时回调 OnLimitsListener，
 * 回调在更新 isOutsideLimits 的状态之前发生，所以回调里读到的是越界前的状态。
 */
public class TouchView extends View {
    /**
     * NaN means no limit on that axis.
     */
    private float minX = Float.NaN;
    private float maxX = Float.NaN;
    private float minY = Float.NaN;
    private float maxY = Float.NaN;
    private boolean outsideLimits;
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    private OnLimitsListener onLimitsListener;
    private OnTouchActionListener onTouchActionListener;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontalLimits(float minX, float maxX) {
        this.minX = minX;
        this.maxX = maxX;
    }

    public void setVerticalLimits(float minY, float maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    public void setOnLimitsListener(OnLimitsListener listener) {
        this.onLimitsListener = listener;
    }

    /**
     * Takes an OnTouchActionListener, so it overloads View.setOnTouchListener rather than
     * overriding it; the platform listener stays a separate setting.
     */
    public void setOnTouchListener(OnTouchActionListener listener) {
        this.onTouchActionListener = listener;
    }

    public boolean isOutsideLimits() {
        return outsideLimits;
    }

    public boolean isOutOfLimits() {
        return outsideLimits;
    }

    private boolean isOutside(float rawX, float rawY) {
        // Only minX is tested for NaN on the x axis, which works because setHorizontalLimits sets
        // minX and maxX together. The same holds for minY and maxY.
        if (!Float.isNaN(minX) && (rawX < minX || rawX > maxX)) {
            return true;
        }
        return !Float.isNaN(minY) && (rawY < minY || rawY > maxY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                // Brings the view above its siblings, so the one being dragged draws on top.
                bringToFront();
                if (getParent() != null) {
                    // Stops the parent from intercepting the drag; released again on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onTouchActionListener != null) {
                    onTouchActionListener.onTouchDown(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // New translation = translation at the down + finger travel since the down. Down
                // at (100, 200) with translation (10, 0) and the finger now at (150, 260) gives
                // (60, 60).
                float translationX = downTranslationX + rawX - downRawX;
                float translationY = downTranslationY + rawY - downRawY;
                setTranslationX(translationX);
                setTranslationY(translationY);
                boolean outside = isOutside(rawX, rawY);
                // One of the two callbacks runs on every move, not only when the finger crosses a
                // limit. A listener that wants crossings compares the callback it got with
                // isOutsideLimits(), which still holds the old state here.
                if (onLimitsListener != null) {
                    if (outside) {
                        onLimitsListener.onOutsideLimits(translationX, translationY);
                    } else {
                        onLimitsListener.onInsideLimits(translationX, translationY);
                    }
                }
                // Not reset on up, so after the gesture isOutsideLimits reports where the finger
                // last moved. A tap with no move keeps the previous gesture's value.
                outsideLimits = outside;
                if (onTouchActionListener != null) {
                    onTouchActionListener.onTouchMove(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (onTouchActionListener != null) {
                    onTouchActionListener.onTouchUp(event);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 越界 / 回到范围内。剪辑页用 onOutsideLimits / onInsideLimits，编辑页用 onOutOfLimits / onInLimits，
     * 前两者默认转给后两者。
     */
    public interface OnLimitsListener {
        default void onOutsideLimits(float x, float y) {
            onOutOfLimits(x, y);
        }

        default void onInsideLimits(float x, float y) {
            onInLimits(x, y);
        }

        default void onOutOfLimits(float x, float y) {
        }

        default void onInLimits(float x, float y) {
        }
    }

    /**
     * 按下、移动、抬起。onTouchDown / onTouchMove / onTouchUp 默认转给 onDown / onMove / onUp。
     */
    public interface OnTouchActionListener {
        default void onTouchDown(MotionEvent event) {
            onDown(event);
        }

        default void onTouchMove(MotionEvent event) {
            onMove(event);
        }

        default void onTouchUp(MotionEvent event) {
            onUp(event);
        }

        default void onDown(MotionEvent event) {
        }

        default void onMove(MotionEvent event) {
        }

        default void onUp(MotionEvent event) {
        }
    }
}
