/*
 * Click listener that keeps a poster id and a list index from construction and, on each click,
 * passes both to ActivityLauncher.openTopicDetail along with fixed values for its other arguments.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;

/**
 * 帖子的评论按钮：打开详情并跳到评论（请求码 1，带回列表位置，回来后由 onActivityResult 更新这一条）
 */
class PosterCommentClickListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final int posterId;
    /**
     * Fixed when the listener is built; nothing here updates it if the list later changes.
     */
    private final int index;

    PosterCommentClickListener(DiscoveryActivity activity, int posterId, int index) {
        this.activity = activity;
        this.posterId = posterId;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openTopicDetail(activity, posterId, true, 1, index, 1, 0, 0, false);
    }
}
