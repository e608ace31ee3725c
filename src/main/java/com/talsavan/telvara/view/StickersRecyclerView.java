/*
 * A RecyclerView that stops intercepting touches while the linked HorizontalListView's
 * getTouchState returns true, so the gesture keeps flowing to child views. Otherwise, and when no
 * list is linked, it uses RecyclerView's normal interception.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StickersRecyclerView extends RecyclerView {
    private HorizontalListView horizontalListView;

    public StickersRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickersRecyclerView(Context context) {
        super(context);
    }

    public StickersRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalListView(HorizontalListView horizontalListView){
        this.horizontalListView=horizontalListView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false here leaves the event to the children instead of letting this list start
        // its own scroll.
        if(horizontalListView != null && horizontalListView.getTouchState())
            return  false;
        else
            return super.onInterceptTouchEvent(e);
    }
}
