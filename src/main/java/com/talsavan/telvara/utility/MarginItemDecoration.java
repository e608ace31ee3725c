/*
 * Spaces a vertical RecyclerView by giving every item a bottom offset of margin pixels.
 */
package com.talsavan.telvara.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表：每一项下方留 margin 的间隔
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginItemDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every position gets this gap, the last one included, so the list also ends with it.
        outRect.bottom = margin;
    }
}
