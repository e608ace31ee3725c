/*
 * Keeps its parent from taking horizontal swipes. On down it forbids parent interception, on each
 * move it allows it again only when vertical travel from the down point exceeds horizontal travel,
 * and on up or cancel it releases the parent.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可以竖直滚动或下拉刷新的布局里的 ViewPager：横向拖动时不让父布局拦截。
 */
public class BaseViewPager extends ViewPager {
    private float startX;
    private float startY;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // 竖直方向为主时放开，交给父布局滚动或刷新
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
