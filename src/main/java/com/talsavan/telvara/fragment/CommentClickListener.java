/*
 * Holds one feed id and one list position, fixed when the listener is created. The card's comment
 * button then opens the detail for that post through ActivityLauncher.openTopicDetail, using the
 * fragment's activity.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;

/**
 * 点击动态的评论按钮：打开内容详情并直接跳到评论、弹出键盘
 */
class CommentClickListener implements View.OnClickListener {
    private final FriendTrendsFrag frag;
    private final int feedId;
    private final int position;

    CommentClickListener(FriendTrendsFrag frag, int feedId, int position) {
        this.frag = frag;
        this.feedId = feedId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only feedId and position change from card to card; the other arguments are the same
        // literals for every card.
        ActivityLauncher.openTopicDetail(frag.activity, feedId, true, 1, position, -1, 0, 0, false);
    }
}
