/*
 * Gives each grid cell offsets so neighbouring columns are gapWidth apart with no outer margin,
 * and every row after the first sits gapWidth below the one above.
 */
package com.talsavan.telvara.utility;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间隔：同一行的格子之间、行与行之间各留 gapWidth，最外侧不留
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int gapWidth;

    public GridSpacingDecoration(int gapWidth) {
        this.gapWidth = gapWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        // NO_POSITION (-1) for a view not bound to adapter data; its offsets stay untouched.
        int pos = parent.getChildAdapterPosition(view);
        if (pos < 0) {
            return;
        }
        int column = pos % spanCount;
        // Each cell gives up the same share of the gaps, so all cells keep one width.
        outRect.left = column * gapWidth / spanCount;
        outRect.right = gapWidth - (column + 1) * gapWidth / spanCount;
        if (pos >= spanCount) {
            outRect.top = gapWidth;
        }
    }
}
