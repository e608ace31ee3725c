/*
 * Makes smooth scrolls end with the target item lined up against one edge of the RecyclerView, and
 * lets callers set how fast those scrolls run. smoothScrollToPosition builds a
 * LinearSmoothScroller that takes its end offset from the horizontal flag and its speed from
 * scrollSpeed. smoothScrollToStart and smoothScrollToEnd set that flag and then ask the stored
 * RecyclerView to scroll, which calls back into smoothScrollToPosition. Layout passes swallow
 * index errors instead of crashing.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class TopLayoutManager extends LinearLayoutManager {

    /**
     * When true, the target's start is aligned with the box start; when false, its end is aligned
     * with the box end. A direct call to smoothScrollToPosition uses whatever value the last
     * helper left here.
     */
    private boolean horizontal = true;
    private float scrollSpeed = 15f;
    /**
     * Only the two-argument constructor sets this, so smoothScrollToStart and smoothScrollToEnd
     * need an instance built that way.
     */
    private RecyclerView recyclerView;

    public TopLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TopLayoutManager(Context context, RecyclerView recyclerView){
        super(context);
        this.recyclerView = recyclerView;
    }

    public TopLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return TopLayoutManager.this
                                    .computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                    int snapPreference) {
                            if(horizontal){
                                // Example: a box starting at 0 and a view starting at 300 give
                                // -300, which moves the view 300 px back so its start meets the
                                // box start; snapPreference is ignored.
                                return boxStart - viewStart;
                            }
                            return boxEnd - viewEnd;
                        }

                        /**
                         * This returns the milliseconds it takes to
                         * scroll one pixel.
                         * @param displayMetrics DisplayMetrics to calculate from.
                         * @return time This should be the milliseconds it takes to
                         * scroll one pixel.
                         */
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // With the default of 15 at 480 dpi this is 15 / 480 = 0.03125 ms per
                            // pixel, so 1000 px take about 31 ms; a larger scrollSpeed makes the
                            // scroll slower.
                            return scrollSpeed/displayMetrics.densityDpi;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
    }

    public void setScrollSpeed(float speed) {
        this.scrollSpeed = speed;
    }

    public void smoothScrollToStart(int position){
        // The flag is set before the scroll starts because the scroller reads it when it computes
        // its final offset.
        horizontal = false;
        recyclerView.smoothScrollToPosition(position);
    }

    public void smoothScrollToEnd(int position){
        horizontal = true;
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }
}
