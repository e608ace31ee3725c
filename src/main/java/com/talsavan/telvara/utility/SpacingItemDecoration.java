/*
 * Spaces a single-row horizontal RecyclerView. The first item gets edgeSpacing on its left and the
 * last gets it on its right, every other item gets innerSpacing on its left, and all items get the
 * same top and bottom offsets.
 */
package com.talsavan.telvara.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向单行列表：第一项左侧留边距，最后一项右侧留边距，中间项之间留间隔
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int innerSpacing;

    private int topSpacing;
    private int bottomSpacing;

    public SpacingItemDecoration(int edgeSpacing, int innerSpacing, int topSpacing, int bottomSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int pos = parent.getChildAdapterPosition(view);
        int count = adapter == null ? 0 : adapter.getItemCount();

        outRect.left = pos == 0 ? edgeSpacing : innerSpacing;
        // With three items, position 2 gets right = edgeSpacing; a single item gets edgeSpacing on
        // both sides.
        if (pos == count - 1) {
            outRect.right = edgeSpacing;
        }
        outRect.top = topSpacing;
        outRect.bottom = bottomSpacing;
    }
}
