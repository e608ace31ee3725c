/*
 * A ViewPager whose flat pages are grouped into parents by its ExpressionAdapter, translating
 * between flat page indexes and (parent, child) pairs. One internal page listener maps each newly
 * selected page to a child index for every listener collected by addOnPageChangeListener, and
 * reports a parent change only when the group switches. setCurrentItem(parent, child) does the
 * reverse mapping. Swiping is turned off while a GIF preview plays, so a hold-and-slide over
 * expressions does not turn the page.
 */
package com.avoscloud.leanchatlib.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.avoscloud.leanchatlib.utils.PopupExpressionWindow;

import java.util.ArrayList;
import java.util.List;

public class ExpressionViewPager extends ViewPager {
    /**
     * Flat index last handled, so a repeated selection of the same page is not reported again.
     */
    private int currentPosition;
    private List<OnPageChangeListener> listenerList = new ArrayList<>();
    /**
     * Group last sent to onParentChangeListener; it starts at 0, so pages inside group 0 raise no
     * parent callback at first.
     */
    private int parentPosition;
    private OnParentChangeListener onParentChangeListener;

    public ExpressionViewPager(Context context) {
        super(context);
        init();
    }

    public ExpressionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered on super because the overridden addOnPageChangeListener only collects
        // listeners; this is the pager's single real listener.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int currentItem = getCurrentItem();
                if (currentPosition != currentItem) {
                    ExpressionAdapter adapter = (ExpressionAdapter) getAdapter();
                    // The adapter must be an ExpressionAdapter, or the cast throws.
                    int p = adapter.getParentPosition(currentItem);
                    int c = adapter.getChildPosition(currentItem, p);
                    for (OnPageChangeListener onPageChangeListener : listenerList) {
                        onPageChangeListener.onPageSelected(c);
                    }
                    if (null != onParentChangeListener && p != parentPosition) {
                        parentPosition = p;
                        onParentChangeListener.onParentChange(p,c);
                    }
                    currentPosition = currentItem;
                }
            }
        });
    }

    /**
     * Adds the sizes of all earlier groups to child. Example: groups of sizes 3 and 5 with parent
     * 1 and child 2 give flat page 3 + 2 = 5. A parent at or past the group count is ignored.
     */
    public void setCurrentItem(int parent, int child) {
        ExpressionAdapter adapter = (ExpressionAdapter) getAdapter();
        List<List<View>> dataList = adapter.getDataList();
        if (dataList.size() > parent) {
            for (int i = 0; i < parent; i++) {
                child += dataList.get(i).size();
            }
            this.setCurrentItem(child);
            this.currentPosition = child;
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listenerList.add(listener);
    }

    public void setOnParentChangeListener(OnParentChangeListener onParentChangeListener){
        this.onParentChangeListener=onParentChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return PopupExpressionWindow.isGifPlay()?false:super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return PopupExpressionWindow.isGifPlay()?false:super.onTouchEvent(ev);
    }

    public interface OnParentChangeListener {
        void onParentChange(int parent, int child);
    }
}
