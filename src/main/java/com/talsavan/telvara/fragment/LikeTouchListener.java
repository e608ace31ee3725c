/*
 * Handles one like button per feed row. On press it shrinks the button; on release it restores it
 * and flips the like state. The trend's selfLike and likeCount are changed locally first, then a
 * request is sent through RemoteRequests with the fragment's activity and handler. Finally the row
 * is redrawn through FriendTrendsFrag.replaceItemOf. Cancel only restores the size and changes
 * nothing.
 */
package com.talsavan.telvara.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;

/**
 * 点赞按钮：按下时缩小，抬起时恢复并切换赞/取消赞（先改本地的状态和数量再发请求），
 * 然后刷新这一行。
 */
class LikeTouchListener implements View.OnTouchListener {
    private final FriendTrendsFrag frag;
    private final LinearLayout likeLayout;
    private final FriendTrend trend;
    private final int feedId;

    LikeTouchListener(FriendTrendsFrag frag, LinearLayout likeLayout, FriendTrend trend, int feedId) {
        this.frag = frag;
        this.likeLayout = likeLayout;
        this.trend = trend;
        this.feedId = feedId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                likeLayout.setScaleX(0.85f);
                likeLayout.setScaleY(0.85f);
                // Returning true on ACTION_DOWN is what makes this listener receive the later UP
                // or CANCEL of the same gesture.
                return true;
            case MotionEvent.ACTION_UP:
                likeLayout.setScaleX(1f);
                likeLayout.setScaleY(1f);
                if (trend.selfLike) {
                    trend.selfLike = false;
                    // The count is kept at zero or above. For example, 5 becomes 4 and 0 stays 0.
                    trend.likeCount = Math.max(0, trend.likeCount - 1);
                    // This branch runs when the trend was already liked. The request is sent after
                    // the local state has changed, so the row shows the new state before any reply
                    // arrives.
                    RemoteRequests.requestEnumsByTime(frag.activity, feedId, frag.handler);
                } else {
                    trend.selfLike = true;
                    trend.likeCount++;
                    // This branch runs when the trend was not liked. It passes an empty TopicEntry
                    // array along with the feed id.
                    RemoteRequests.requestItemListUpdate(frag.activity, feedId, new FeedProto.TopicEntry[0], frag.handler);
                }
                // The trend object is passed as it now is, so the redrawn row shows the new state
                // and count.
                FriendTrendsFrag.replaceItemOf(frag, trend);
                return true;
            case MotionEvent.ACTION_CANCEL:
                likeLayout.setScaleX(1f);
                likeLayout.setScaleY(1f);
                return true;
        }
        // Moves and other actions are not handled here.
        return false;
    }
}
