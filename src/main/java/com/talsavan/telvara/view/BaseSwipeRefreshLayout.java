/*
 * Lets a horizontally dragging pager inside a pull-to-refresh layout keep its gesture.
 * onInterceptTouchEvent records the down point, and once a move travels farther sideways than both
 * the touch slop and the vertical distance, it stops intercepting for the rest of that gesture.
 * With no pager set, every event goes through the normal refresh handling.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局：里面有横向翻页（setViewPager）时，横向拖动不会被当成下拉刷新拦截。
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {
    private ViewPager viewPager;
    private float startX;
    private float startY;
    /**
     * True from the first mostly horizontal move until up or cancel; cleared again on each down.
     */
    private boolean draggingPager;
    private final int touchSlop;

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                draggingPager = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture belongs to the pager, later moves are not intercepted even if
                // they turn vertical.
                if (draggingPager) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // 横向移动大于纵向，交给翻页
                if (viewPager != null && dx > touchSlop && dx > dy) {
                    draggingPager = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingPager = false;
                break;
        }
        // Down, up, cancel and undecided moves all still reach the refresh layout's own
        // interception logic.
        return super.onInterceptTouchEvent(ev);
    }
}
