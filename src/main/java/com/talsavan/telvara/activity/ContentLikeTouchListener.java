/*
 * Uses raw touch events rather than a click listener so the button can shrink while pressed. The
 * liked flag and likeCount on the shared FeedItem change before either request is sent, and
 * updateContent then redraws the row from that local state without waiting for the server. Both
 * requests report back through the activity's handler.
 */
package com.talsavan.telvara.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

/**
 * 一条内容的点赞按钮：按下时缩小，抬起时恢复并切换赞/取消赞（先改本地状态和数量再发请求），然后刷新这一条。
 */
class ContentLikeTouchListener implements View.OnTouchListener {
    private final ContentListActivity activity;
    private final LinearLayout likeBtn;
    private final FeedItem content;
    private final int cid;

    ContentLikeTouchListener(ContentListActivity activity, LinearLayout likeBtn, FeedItem content, int cid) {
        this.activity = activity;
        this.likeBtn = likeBtn;
        this.content = content;
        this.cid = cid;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN claims the gesture, so UP and CANCEL reach this listener.
        // Any other action returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                likeBtn.setScaleX(0.85f);
                likeBtn.setScaleY(0.85f);
                return true;
            case MotionEvent.ACTION_UP:
                likeBtn.setScaleX(1f);
                likeBtn.setScaleY(1f);
                if (content.liked) {
                    content.liked = false;
                    // Clamped at zero, so a count of 0 stays 0 rather than going to -1.
                    content.likeCount = Math.max(0, content.likeCount - 1);
                    RemoteRequests.requestEnumsByTime(activity, cid, activity.handler);
                } else {
                    content.liked = true;
                    content.likeCount++;
                    RemoteRequests.requestItemListUpdate(activity, cid, content.tags, activity.handler);
                }
                activity.updateContent(content);
                return true;
            // A cancelled gesture only restores the scale and leaves the like state and count
            // unchanged.
            case MotionEvent.ACTION_CANCEL:
                likeBtn.setScaleX(1f);
                likeBtn.setScaleY(1f);
                return true;
        }
        return false;
    }
}
