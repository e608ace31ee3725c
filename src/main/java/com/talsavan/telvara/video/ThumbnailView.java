/*
 * Draws a trim frame over a thumbnail strip and lets the user drag its two edges. leftInterval and
 * rightInterval hold the edge positions, with -1 meaning not yet set, and the getters substitute 0
 * and the view width for that. A down near an edge picks which edge moves, and each move shifts it
 * by the finger's travel and clamps it. The listener hears the new positions on every move and
 * gets a stop call on release.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在缩略图条上的裁剪框：左右两条边可以拖动，两边之间为选中的区间，之外变暗。
 * getLeftInterval / getRightInterval 返回两条边在本 View 内的横坐标（像素），
 * 两边的距离不小于 setMinInterval 设定的值。
 */
public class ThumbnailView extends View {
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private Paint borderPaint;
    private Paint shadowPaint;
    private float borderWidth;
    private float touchSlop;
    private float leftInterval = -1;
    private float rightInterval = -1;
    private int minInterval;
    private int dragging = NONE;
    private float lastX;
    private OnScrollBorderListener onScrollBorderListener;

    public ThumbnailView(Context context) {
        super(context);
        init();
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // 4 dp for the side borders; the top and bottom borders use half of it, so at density 3
        // they are 12 px and 6 px.
        borderWidth = 4 * density;
        // A down within 24 dp of an edge, on either side of it, grabs that edge.
        touchSlop = 24 * density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint();
        shadowPaint.setColor(0x99000000);
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.onScrollBorderListener = listener;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public float getLeftInterval() {
        return leftInterval < 0 ? 0 : leftInterval;
    }

    public float getRightInterval() {
        return rightInterval < 0 ? getWidth() : rightInterval;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On first layout, or when the view shrinks past the right edge, the frame resets to the
        // full width. Otherwise the selection survives a size change.
        if (leftInterval < 0 || rightInterval < 0 || rightInterval > w) {
            leftInterval = 0;
            rightInterval = w;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getLeftInterval();
        float right = getRightInterval();
        int h = getHeight();
        // 选中区间之外变暗
        canvas.drawRect(0, 0, left, h, shadowPaint);
        canvas.drawRect(right, 0, getWidth(), h, shadowPaint);
        // 左右两条边和上下边框
        canvas.drawRect(left, 0, left + borderWidth, h, borderPaint);
        canvas.drawRect(right - borderWidth, 0, right, h, borderPaint);
        canvas.drawRect(left, 0, right, borderWidth / 2, borderPaint);
        canvas.drawRect(left, h - borderWidth / 2, right, h, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left edge is tested first, so when both edges are in reach, for example 30
                // px apart with a 72 px slop, the left one wins.
                if (Math.abs(x - getLeftInterval()) <= touchSlop) {
                    dragging = LEFT;
                } else if (Math.abs(x - getRightInterval()) <= touchSlop) {
                    dragging = RIGHT;
                } else {
                    dragging = NONE;
                    // Returning false on a down away from both edges means the rest of that
                    // gesture isn't delivered here.
                    return false;
                }
                lastX = x;
                // Keeps the parent from intercepting the drag once an edge is held; this is undone
                // on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move applies only the travel since the previous event.
                float dx = x - lastX;
                lastX = x;
                if (dragging == LEFT) {
                    float newLeft = getLeftInterval() + dx;
                    if (newLeft < 0) {
                        newLeft = 0;
                    }
                    // The min-interval clamp runs after the zero clamp and wins. Example: width
                    // 600, right 300, minInterval 100, left 180 dragged by +50 gives 230. Since
                    // 300 - 230 = 70 < 100, left becomes 200.
                    if (getRightInterval() - newLeft < minInterval) {
                        newLeft = getRightInterval() - minInterval;
                    }
                    leftInterval = newLeft;
                } else if (dragging == RIGHT) {
                    float newRight = getRightInterval() + dx;
                    if (newRight > getWidth()) {
                        newRight = getWidth();
                    }
                    // The same rule mirrored: the right edge stops at the view width and never
                    // comes closer than minInterval to the left edge.
                    if (newRight - getLeftInterval() < minInterval) {
                        newRight = getLeftInterval() + minInterval;
                    }
                    rightInterval = newRight;
                }
                if (dragging != NONE) {
                    invalidate();
                    if (onScrollBorderListener != null) {
                        onScrollBorderListener.onBorderChanged(getLeftInterval(), getRightInterval());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onBorderStop follows only a gesture that actually grabbed an edge.
                if (dragging != NONE && onScrollBorderListener != null) {
                    onScrollBorderListener.onBorderStop();
                }
                dragging = NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnScrollBorderListener {
        void onBorderChanged(float leftInterval, float rightInterval);

        void onBorderStop();
    }
}
