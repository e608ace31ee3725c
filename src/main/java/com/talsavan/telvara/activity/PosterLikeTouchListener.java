/*
 * Touch listener that gives the like button a press effect and toggles the like state held on the
 * shared Poster object. On release it changes selfLike and likeCount in place first. It then sends
 * one of two RemoteRequests calls with the activity's handler, and finally asks DiscoveryActivity
 * to redraw this poster from the changed object.
 */
package com.talsavan.telvara.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Poster;

/**
 * 帖子的点赞按钮：按下时缩小，抬起时恢复并切换赞/取消赞（先改本地状态和数量再发请求），然后刷新这一条。
 */
class PosterLikeTouchListener implements View.OnTouchListener {
    private final DiscoveryActivity activity;
    private final LinearLayout likeLayout;
    /**
     * Changed in place, and this same instance is what refreshItem is given to redraw.
     */
    private final Poster poster;
    private final int posterId;

    PosterLikeTouchListener(DiscoveryActivity activity, LinearLayout likeLayout, Poster poster, int posterId) {
        this.activity = activity;
        this.likeLayout = likeLayout;
        this.poster = poster;
        this.posterId = posterId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                likeLayout.setScaleX(0.85f);
                likeLayout.setScaleY(0.85f);
                // Consuming DOWN is what lets this view go on to receive the matching UP or
                // CANCEL.
                return true;
            case MotionEvent.ACTION_UP:
                likeLayout.setScaleX(1f);
                likeLayout.setScaleY(1f);
                if (poster.selfLike) {
                    poster.selfLike = false;
                    // Clamped so the count never goes below zero: 5 becomes 4, while 0 stays 0.
                    poster.likeCount = Math.max(0, poster.likeCount - 1);
                    RemoteRequests.requestEnumsByTime(activity, posterId, activity.handler);
                } else {
                    poster.selfLike = true;
                    poster.likeCount++;
                    RemoteRequests.requestItemListUpdate(activity, posterId, new FeedProto.TopicEntry[0], activity.handler);
                }
                DiscoveryActivity.refreshItem(activity, poster);
                return true;
            // CANCEL only restores the scale, so a gesture taken over elsewhere never toggles the
            // like.
            case MotionEvent.ACTION_CANCEL:
                likeLayout.setScaleX(1f);
                likeLayout.setScaleY(1f);
                return true;
        }
        // Other actions, such as MOVE, are left unconsumed.
        return false;
    }
}
