/*
 * Extends a zoomable image view with a stack of stickers drawn above the image and moved by touch.
 * A touch that starts on a sticker is handled here from DOWN to UP and never reaches the zoom
 * gestures; any other touch goes to ImageViewTouch. Selection changes, taps, drag starts and label
 * delete requests are reported through DrawableEventListener.
 */
package com.privaNia.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在待处理图片上的一层：画出贴纸（OverlayItem），贴纸可以用手指拖动。
 * 点在空白处时按 ImageViewTouch 的单击回调通知；拖动贴纸结束时也会回调一次单击，
 * 使用方据 onDrawableDragStart 把这一次忽略掉。记录最后一次触摸的位置，用来放置标签。
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {
    private final List<OverlayItem> overlays = new ArrayList<OverlayItem>();
    private OverlayItem selectedItem;
    /**
     * The sticker under the finger since ACTION_DOWN, or null when the gesture started on empty
     * space; it decides which branch each later event takes.
     */
    private OverlayItem touchedItem;
    /**
     * Set once the finger has moved farther than touchSlop from the down point; until then a
     * sticker touch still counts as a tap.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Position of the previous event, so each move shifts the sticker by the step since then
     * rather than by the distance from downX/downY.
     */
    private float lastX;
    private float lastY;
    private float mLastMotionScrollX;
    private float mLastMotionScrollY;
    private int touchSlop;
    private DrawableEventListener drawableEventListener;
    /**
     * Kept here as well as passed to the parent, because a finished drag calls it directly.
     */
    private OnImageViewTouchSingleTapListener singleTapListener;

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawableEventListener(DrawableEventListener listener) {
        this.drawableEventListener = listener;
    }

    @Override
    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        this.singleTapListener = listener;
        super.setSingleTapListener(listener);
    }

    public float getmLastMotionScrollX() {
        return mLastMotionScrollX;
    }

    public float getmLastMotionScrollY() {
        return mLastMotionScrollY;
    }

    public List<OverlayItem> getOverlays() {
        // Returns the live list, not a copy, so callers see the stickers in place and any change
        // they make affects drawing and hit tests.
        return overlays;
    }

    public void addOverlay(OverlayItem item) {
        overlays.add(item);
        setSelectedItem(item);
        invalidate();
    }

    /**
     * 标签（LabelView）被长按，请求删除
     */
    public void requestLabelDelete(LabelView label) {
        if (drawableEventListener != null) {
            drawableEventListener.onLabelDeleteRequested(label);
        }
    }

    private void setSelectedItem(OverlayItem item) {
        OverlayItem old = selectedItem;
        selectedItem = item;
        if (drawableEventListener != null) {
            // onDrawableChanged fires only when a different sticker replaces an existing
            // selection. onDrawableSelected fires every time, even when the same sticker is
            // selected again.
            if (old != null && old != item) {
                drawableEventListener.onDrawableChanged(old, item);
            }
            drawableEventListener.onDrawableSelected(item);
        }
    }

    private OverlayItem findItemAt(float x, float y) {
        // 后加的在上面，先找
        for (int i = overlays.size() - 1; i >= 0; i--) {
            OverlayItem item = overlays.get(i);
            if (item.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, then every sticker at scale 1 in view coordinates.
        super.onDraw(canvas);
        for (OverlayItem item : overlays) {
            item.draw(canvas, 1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        mLastMotionScrollX = x;
        mLastMotionScrollY = y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = findItemAt(x, y);
                dragging = false;
                downX = lastX = x;
                downY = lastY = y;
                // Returning true without calling super keeps ImageViewTouch from seeing this
                // gesture, so the image does not pan or zoom while a sticker is touched.
                if (touchedItem != null) {
                    setSelectedItem(touchedItem);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedItem != null) {
                    // Take touchSlop 16 and a down at (100,100). A move to (110,105) is not a
                    // drag; a next move to (120,100) starts one and shifts the sticker by (10,-5),
                    // the step from the last event.
                    if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                        dragging = true;
                        if (drawableEventListener != null) {
                            drawableEventListener.onDrawableDragStart(touchedItem);
                        }
                    }
                    if (dragging) {
                        touchedItem.offset(x - lastX, y - lastY);
                        invalidate();
                    }
                    // Updated even before the drag starts, so the first drag step does not jump by
                    // the whole slop distance.
                    lastX = x;
                    lastY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedItem != null) {
                    OverlayItem item = touchedItem;
                    touchedItem = null;
                    if (dragging) {
                        dragging = false;
                        // 拖动结束也算一次单击，使用方在 onDrawableDragStart 里已标记忽略它
                        if (singleTapListener != null) {
                            singleTapListener.onSingleTapConfirmed();
                        }
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && drawableEventListener != null) {
                        drawableEventListener.onDrawableSingleTap(item);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Callbacks for the page hosting the overlay; every call site skips them while no listener is
     * set.
     */
    public interface DrawableEventListener {
        void onDrawableSelected(OverlayItem overlay);

        void onDrawableChanged(OverlayItem overlay, OverlayItem newItem);

        void onDrawableSingleTap(OverlayItem overlay);

        void onDrawableDragStart(OverlayItem overlay);

        void onLabelDeleteRequested(LabelView label);
    }
}
