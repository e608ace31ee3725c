/*
 * Spaces a horizontal single-row list: the first item gets the full page margin on its left, the
 * last item on its right, and every other gap is half a margin.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsavan.telvara.R;

import java.util.List;

/**
 * 发现页热门视频（横向单行）：第一项左侧留页面边距，最后一项右侧留页面边距，其余项之间留半个边距
 */
public class HotVideoItemDecoration extends RecyclerView.ItemDecoration {

    private final List<?> videos;
    private final int edgeSpacing;
    private final int innerSpacing;

    public HotVideoItemDecoration(Context context, List<?> videos) {
        this.videos = videos;
        this.edgeSpacing = context.getResources().getDimensionPixelSize(R.dimen.basic_activity_margin);
        this.innerSpacing = edgeSpacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int count = videos == null ? 0 : videos.size();
        outRect.left = pos == 0 ? edgeSpacing : innerSpacing;
        // With one item, position 0 gets both edge margins; the count comes from the list passed
        // in, not from the adapter.
        if (pos == count - 1) {
            outRect.right = edgeSpacing;
        }
    }
}
