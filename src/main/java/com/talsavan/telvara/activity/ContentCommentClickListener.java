/*
 * Comment button on one content item; it opens the topic detail screen focused on comments,
 * passing the item's position in the list.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;

/**
 * 一条内容的评论按钮：打开内容详情并跳到评论（请求码 1，带回列表位置，回来后由 onActivityResult 更新这一条）
 */
class ContentCommentClickListener implements View.OnClickListener {
    private final ContentListActivity activity;
    private final int cid;
    private final int index;

    ContentCommentClickListener(ContentListActivity activity, int cid, int index) {
        this.activity = activity;
        this.cid = cid;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // index is shifted by the header count so the position sent matches the list view's own
        // indexing; for example, with one header, item 0 is sent as 1. The other arguments are
        // passed as they are.
        ActivityLauncher.openTopicDetail(activity, cid, true, 1,
                index + activity.listView.getHeaderViewsCount(), 1, 0, 0, false);
    }
}
