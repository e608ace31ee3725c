package com.android.telvara;

import com.android.telvara.model.FeedReply;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Removes one of the user's replies from the feed item (the item goes back to the feed with
 * refresh_back); the code names no address for deleting a feed reply.
 */
class ReplyDeleteThread extends Thread {

    final TrendsDetailActivity activity;
    private final FeedReply reply;

    ReplyDeleteThread(TrendsDetailActivity activity, FeedReply reply) {
        this.activity = activity;
        this.reply = reply;
    }

    @Override
    public void run() {
        FeedReply[] stored = this.activity.newsfeedItem.getReplies();
        if (stored != null) {
            ArrayList<FeedReply> left = new ArrayList<FeedReply>(Arrays.asList(stored));
            left.remove(this.reply);
            this.activity.newsfeedItem.setReplies(left.toArray(new FeedReply[left.size()]));
            this.activity.newsfeedItem.setTotalReplyCount(left.size());
        }
        this.activity.messageHandler.obtainMessage(ActivityMessageHandler.MSG_REPLY_DELETED, this.reply).sendToTarget();
    }
}
