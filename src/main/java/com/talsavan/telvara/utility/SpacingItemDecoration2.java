/*
 * Gives every RecyclerView item the same top and bottom offset and chooses its left and right
 * offsets from its adapter position.
 */
package com.talsavan.telvara.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 前两项左侧留边距，后两项右侧留边距
 */
public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int innerSpacing;

    private int topSpacing;
    private int bottomSpacing;

    public SpacingItemDecoration2(int edgeSpacing, int innerSpacing, int topSpacing, int bottomSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.Adapter adapter = parent.getAdapter();

        int pos = parent.getChildAdapterPosition(view);

        // With 6 items, positions 0 and 1 get edgeSpacing on the left, 2 and 3 get innerSpacing,
        // and 4 and 5 get innerSpacing on the left plus edgeSpacing on the right. With 3 items,
        // position 1 matches both checks and the first one wins, so it gets no right offset.
        if (pos == 0 || pos == 1) {
            outRect.left = edgeSpacing;
        } else if (pos == adapter.getItemCount() - 1 || pos == adapter.getItemCount() - 2) {
            outRect.left = innerSpacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = innerSpacing;
        }
        outRect.top = topSpacing;
        outRect.bottom = bottomSpacing;
    }

}
