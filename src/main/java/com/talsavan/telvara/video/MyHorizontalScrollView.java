/*
 * Detects the end of scrolling by polling. After the finger lifts, scrollStopChecker compares the
 * offset every 100 ms and reports a stop once two readings match. touching and lastScrollX are
 * shared between the touch handler and that poll.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 缩略图条的横向滚动：滚动时回调 onScrollX，手指抬起且滚动停下后回调 onScrollStop。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private static final int CHECK_DELAY = 100;

    private OnScrollXListener onScrollXListener;
    private int lastScrollX;
    private boolean touching;

    private Runnable scrollStopChecker = new Runnable() {
        @Override
        public void run() {
            // A finger down again means scrolling isn't over. This poll ends, and the next up
            // starts a new one.
            if (touching) {
                return;
            }
            // Example: released at 300, the strip flings to 420 by the first check (repost) and is
            // still at 420 at the second, so the stop fires about 200 ms after the up. Without a
            // fling it fires at the first check.
            if (lastScrollX == getScrollX()) {
                if (onScrollXListener != null) {
                    onScrollXListener.onScrollStop();
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollXListener(OnScrollXListener listener) {
        this.onScrollXListener = listener;
    }

    /**
     * 当前横向滚动距离（像素）
     */
    public int getScroll() {
        return getScrollX();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollXListener != null) {
            // Reports l, the new horizontal offset in pixels, on every change, including during a
            // fling.
            onScrollXListener.onScrollX(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                removeCallbacks(scrollStopChecker);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // The baseline is taken at the up, and any pending check is removed first, so only
                // one poll runs at a time.
                lastScrollX = getScrollX();
                removeCallbacks(scrollStopChecker);
                postDelayed(scrollStopChecker, CHECK_DELAY);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollXListener {
        void onScrollX(int scrollX);

        void onScrollStop();
    }
}
