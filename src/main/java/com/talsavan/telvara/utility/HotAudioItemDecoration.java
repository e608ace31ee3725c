/*
 * Spaces a horizontal two-row grid: the first column gets the full page margin on its left, the
 * last column on its right, and other gaps get half a margin.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsavan.telvara.R;

import java.util.List;

/**
 * 发现页热门音频（横向两行网格）：前两项左侧留页面边距，最后一列右侧留页面边距，两行之间留半个边距
 */
public class HotAudioItemDecoration extends RecyclerView.ItemDecoration {

    private final List<?> audios;
    private final int edgeSpacing;
    private final int innerSpacing;

    public HotAudioItemDecoration(Context context, List<?> audios) {
        this.audios = audios;
        this.edgeSpacing = context.getResources().getDimensionPixelSize(R.dimen.basic_activity_margin);
        this.innerSpacing = edgeSpacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int count = audios == null ? 0 : audios.size();
        // Items fill columns of two (row 0, row 1), so a column is pos / 2.
        int column = pos / 2;
        // Example: 5 items give (5 - 1) / 2 = 2, so only position 4 gets the right edge margin.
        int lastColumn = (count - 1) / 2;
        outRect.left = column == 0 ? edgeSpacing : innerSpacing;
        if (column == lastColumn) {
            outRect.right = edgeSpacing;
        }
        // Even positions sit in the top row, so a quarter margin below them plus a quarter margin
        // above odd positions makes a half-margin gap between rows.
        if (pos % 2 == 0) {
            outRect.bottom = innerSpacing / 2;
        } else {
            outRect.top = innerSpacing / 2;
        }
    }
}
