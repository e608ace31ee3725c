/*
 * Turns a horizontal swipe on the camera preview into one of two listener calls. The swipe is
 * judged only from the down and up points of the gesture, and every other event goes to the SDK
 * view.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lansosdk.videoeditor.DrawPadCameraView;

/**
 * 录制页的相机预览：在预览上左右滑动切换拍摄模式（向右滑到第一个，向左滑到第二个）。
 * setResponseTouch(false) 时（录制中、控件隐藏时）不响应滑动。
 */
public class MyDrawPadCameraView extends DrawPadCameraView {
    private boolean responseTouch = true;
    private float downX;
    private float downY;
    private int slideDistance;
    private OnTouchSlideListener onTouchSlideListener;

    public MyDrawPadCameraView(Context context) {
        super(context);
        init(context);
    }

    public MyDrawPadCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Four times the platform touch slop in pixels. With a slop of 8 px, a swipe must travel
        // more than 32 px.
        slideDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnTouchSlideListener(OnTouchSlideListener listener) {
        this.onTouchSlideListener = listener;
    }

    public void setResponseTouch(boolean responseTouch) {
        this.responseTouch = responseTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!responseTouch) {
            // With touch response off, every event goes to the SDK view, the down included, so no
            // swipe is tracked.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on the down is what makes the up of the same gesture arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Horizontal travel must beat both the threshold and the vertical travel. With a
                // 32 px threshold, dx = -50 and dy = 10 calls onSlideToSecond, while dx = 40 and
                // dy = 60 calls nothing.
                if (Math.abs(dx) > slideDistance && Math.abs(dx) > Math.abs(dy) && onTouchSlideListener != null) {
                    if (dx > 0) {
                        onTouchSlideListener.onSlideToFirst();
                    } else {
                        onTouchSlideListener.onSlideToSecond();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchSlideListener {
        void onSlideToFirst();

        void onSlideToSecond();
    }
}
