/*
 * Runs on its looper's thread and writes the detail screen's fields directly. A replies message
 * replaces the whole reply list, then refreshes the adapter and the count text. A deletion message
 * removes one reply and clears the selection.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;

import com.android.telvara.model.FeedReply;

import java.util.ArrayList;

/**
 * The feed item screen's handler: shows the replies CommentReloadThread read and drops the one
 * ReplyDeleteThread removed.
 */
class ActivityMessageHandler extends Handler {

    static final int MSG_REPLIES = 1;
    static final int MSG_REPLY_DELETED = 2;

    final TrendsDetailActivity activity;

    ActivityMessageHandler(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_REPLIES:
            this.activity.titleBar.hideProgress();
            this.activity.replies.clear();
            // msg.obj must be an ArrayList of replies. Clearing the list first means a reload
            // never duplicates entries.
            this.activity.replies.addAll((ArrayList<FeedReply>) msg.obj);
            this.activity.replyAdapter.notifyDataSetChanged();
            this.activity.commentCountText.setText(this.activity.replies.size() + "");
            break;
        case MSG_REPLY_DELETED:
            this.activity.closeProgressDialog();
            // Removes the reply by equality with the object sent. The selected reply index then
            // goes back to -1, and refreshBack is set to true.
            this.activity.replies.remove(msg.obj);
            this.activity.replyIndex = -1;
            this.activity.replyAdapter.notifyDataSetChanged();
            this.activity.commentCountText.setText(this.activity.replies.size() + "");
            this.activity.refreshBack = true;
            break;
        default:
            break;
        }
    }
}
