package com.talsavan.telvara.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Receives a RecyclerView's scroll deltas in pixels, in the shape of its scroll callback.
 */
public interface OnRecyclerScrollListener {
    /**
     * Called when the RecyclerView has been scrolled.
     *
     * @param dx The amount of horizontal scroll.
     * @param dy The amount of vertical scroll.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
