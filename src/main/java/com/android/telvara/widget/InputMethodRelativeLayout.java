/*
 * A LinearLayout that tells a listener whether a drop in its height looks like the soft keyboard
 * opening. It keeps the last measure specs, and when the size changes with the same width and both
 * heights non-zero, a shrink larger than a quarter of the screen height is reported as shown and
 * anything else as not shown. Without a listener no check is made and nothing is re-measured.
 */
package com.android.telvara.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout that calls back when its size changes.
 */
public class InputMethodRelativeLayout extends LinearLayout {
    /**
     * Raw MeasureSpec values from the last onMeasure, not pixel sizes.
     */
    private int width, height;
    private OnSizeChangedListener onSizeChangedListener;
    /**
     * Set by every constructor, for the quarter-screen threshold in onSizeChanged.
     */
    private int screenHeight;
    private boolean sizeChanged = false;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public InputMethodRelativeLayout(Context context) {
        super(context);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This constructor reads the height from the Activity's display, so its context must be an
        // Activity or the cast throws ClassCastException.
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();//记录全屏的高度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = widthMeasureSpec;
        this.height = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (onSizeChangedListener != null) {
            // A width change, e.g. a rotation, is skipped, and a zero height means there was no
            // earlier size to compare with.
            if (w == oldw && h != 0 && oldh != 0) {
                // With a 1920 px screen the threshold is 480: 1800 to 1100 reports true, 1800 to
                // 1600 reports false, and any growth reports false.
                if (h < oldh && Math.abs(h-oldh)>(screenHeight*1/4)) {
                    sizeChanged = true;
                }else{
                	sizeChanged = false;
                }
                onSizeChangedListener.onSizeChange(sizeChanged);
                measure(width - w + getWidth() , height - h + getHeight() );
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public interface OnSizeChangedListener {
        /**
         * layout size has changed.
         *
         * @param isShown Whether the softinput is shown.
         */
        void onSizeChange(boolean isShown);
    }
}
