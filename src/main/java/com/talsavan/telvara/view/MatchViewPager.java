/*
 * A ViewPager that, while setActive(true) is in force and a parent has been given through
 * setNestedpParent, asks that parent not to intercept on every dispatched, intercepted and handled
 * touch event. Its horizontal swipes therefore are not taken by an outer scrolling container; it
 * starts out inactive.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * This ViewPager provides a method setNestedpParent, a ViewGroup can be set by it.
 * While active, it asks that parent not to intercept touch events.
 */
public class MatchViewPager extends ViewPager {
    private ViewGroup parentView;
    private boolean active;

    public MatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        active = false;
    }

    public void setNestedpParent(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A ViewGroup clears this request at the start of each new gesture, so it is asked again
        // on every event rather than once.
        if (parentView != null && active) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (parentView != null && active) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (parentView != null && active) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
