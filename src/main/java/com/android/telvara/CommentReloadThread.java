package com.android.telvara;

import com.android.telvara.model.FeedReply;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads the replies of the shown feed item. The item carries its replies; the code names no
 * address to fetch them again, so they are taken from the item.
 */
class CommentReloadThread extends Thread {

    final TrendsDetailActivity activity;

    CommentReloadThread(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<FeedReply> replies = new ArrayList<FeedReply>();
        FeedReply[] stored = this.activity.newsfeedItem.getReplies();
        if (stored != null) {
            Collections.addAll(replies, stored);
        }
        this.activity.messageHandler.obtainMessage(ActivityMessageHandler.MSG_REPLIES, replies).sendToTarget();
    }
}
