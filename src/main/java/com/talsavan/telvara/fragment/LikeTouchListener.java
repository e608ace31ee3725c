package com.talsavan.telvara.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talsavan.telvara.utils.AuthApi;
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
                return true;
            case MotionEvent.ACTION_UP:
                likeLayout.setScaleX(1f);
                likeLayout.setScaleY(1f);
                int authorId = trend.author != null ? trend.author.id : 0;
                if (trend.selfLike) {
                    trend.selfLike = false;
                    trend.likeCount = Math.max(0, trend.likeCount - 1);
                    AuthApi.unLike(frag.activity, authorId, feedId, frag.handler);
                } else {
                    trend.selfLike = true;
                    trend.likeCount++;
                    AuthApi.like(frag.activity, authorId, feedId, frag.handler);
                }
                FriendTrendsFrag.replaceItemOf(frag, trend);
                return true;
            case MotionEvent.ACTION_CANCEL:
                likeLayout.setScaleX(1f);
                likeLayout.setScaleY(1f);
                return true;
        }
        return false;
    }
}
