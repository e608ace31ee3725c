/*
 * Passes vertical finger and fling movement of a RecyclerView on to an attached BaseTitleView, so
 * the title slides with the list. Touches are seen in both the intercept and the touch callbacks
 * and turned into raw-Y deltas by handleTouch. These go to moveTitle, which also receives negated
 * scroll deltas from onScrolled during flings. moveTitle carries each fractional remainder forward
 * and records the last direction for isScrollingUp. Nothing happens until setTitleView supplies a
 * title.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecyclerViewBindTitle extends RecyclerView{

    /**
     * Raw Y of the previous event; reset to -1 when the finger lifts.
     */
    float lastRawY = -1;

    private BaseTitleView titleView;

    private float scrollDirection = 0;

    /**
     * Fraction of a pixel not yet passed to the title, carried over to the next move.
     */
    float pendingOffset;

    public RecyclerViewBindTitle(Context context) {
        super(context);
    }

    public RecyclerViewBindTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewBindTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    /**
     * The gesture is tracked here as well, so moves are seen even when a child takes the touch;
     * the intercept decision itself is left to RecyclerView.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        handleTouch(e);
        return super.onInterceptTouchEvent(e);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        handleTouch(e);
        return super.onTouchEvent(e);
    }

    private void handleTouch(MotionEvent e){
        if(titleView == null) return;
        float rawY;
        float offsetY;
        switch (e.getAction()){
            case MotionEvent.ACTION_UP:
                lastRawY = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                lastRawY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawY = e.getRawY();
                // Positive when the finger moves down the screen.
                offsetY = rawY - lastRawY;
                moveTitle(offsetY);
                lastRawY = rawY;
                break;
        }

    }

    private void moveTitle(float dySpan){
        // Truncates toward zero and keeps the rest. For example, pendingOffset 0.3 plus dySpan 1.5
        // gives offset 1 and leaves 0.8 pending, so slow drags still add up to whole pixels.
        int offset = (int)(pendingOffset + dySpan);
        pendingOffset += dySpan - offset;
        int scrollY = computeVerticalScrollOffset();
        // Upward movement shifts the title only while it is expanded. Downward movement shifts it
        // only while it is collapsed and the list has scrolled less than the title's maximum
        // height.
        if(dySpan < 0 && titleView.isExpanded()){
            titleView.setTitleOffset(offset);
        }else if(dySpan > 0 && titleView.isCollapsed() && scrollY < titleView.getMaxHeight()){
            titleView.setTitleOffset(offset);
        }
        setScrollDirection(dySpan);
    }

    @Override  public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if(titleView == null) return;

        // RecyclerView reports a positive dy when content scrolls up, which is the opposite sign
        // of a finger delta, hence the negation.
        int offsetY = -dy;

        // Only fling settling drives the title here, because drags already arrive through the
        // touch events; mostly horizontal scrolls are ignored.
        if(getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && Math.abs(offsetY) > Math.abs(dx))
            moveTitle(offsetY);

    }

    public void setTitleView(BaseTitleView titleView) {
        this.titleView = titleView;
    }

    private void setScrollDirection(float scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    /**
     * True when the last delta passed to moveTitle was negative, that is, upward.
     */
    public boolean isScrollingUp() {
        return this.scrollDirection < 0;
    }
}
