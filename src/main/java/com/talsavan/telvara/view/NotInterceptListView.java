/*
 * Returns false from onInterceptTouchEvent, so each gesture goes to the child row under the finger
 * rather than the list taking it over partway through.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * This ListView never intercepts touch events.
 */
public class NotInterceptListView extends ListView {

    public NotInterceptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotInterceptListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
