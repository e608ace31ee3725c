/*
 * Item long-press handler for the content list. It hands the FeedItem and the pressed row view to
 * the activity, which anchors its menu there.
 */
package com.talsavan.telvara.activity;

import android.view.View;
import android.widget.AdapterView;

import com.telvara.proto.feed.model.FeedProto.FeedItem;

/**
 * 长按一条内容：弹出它的菜单（删除或举报）。头部和底部不处理。
 */
class ContentListLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ContentListActivity activity;

    ContentListLongClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows whose item is not a FeedItem, including a null item, return false, so the long
        // press is left unconsumed.
        if (item instanceof FeedItem) {
            activity.showMoreMenu((FeedItem) item, view);
            return true;
        }
        return false;
    }
}
