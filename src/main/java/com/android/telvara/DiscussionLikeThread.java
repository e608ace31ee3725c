/*
 * Toggles a like on a post on a background thread. When nowState is true the user already likes
 * the post, so a DELETE goes to the like URL; otherwise a POST does. On success nowOwnLike is
 * updated and message 106 is sent, with arg1 holding the new state (1 liked, 0 not).
 */
package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.Comment1;
import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DiscussionLikeThread extends Thread {
    final DiscussionDetailActivity activity;
    private final boolean nowState;
    private final Comment1 comment;

    DiscussionLikeThread(DiscussionDetailActivity activity, Comment1 comment, boolean nowState) {
        this.activity = activity;
        this.comment = comment;
        this.nowState = nowState;
    }

    public void run() {
        String remurl = "http://py.forum-app.example/forum/post/" + this.comment.getPk() + "/like/";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("privatekey", this.activity.private_key));
        if (this.nowState) {
            String reply = RequestUtil.doHttpDelete2(remurl, nvps);
            try {
                // A reply counts as success when it contains "data". A null reply throws here and
                // is reported as 103. A reply without "data" sends no message at all.
                if (reply.contains("data")) {
                    // The flag is written on this worker thread before the message is posted, so
                    // the handler reads the new value.
                    this.activity.nowOwnLike = false;
                    Message messageDate = Message.obtain();
                    messageDate.what = 106;
                    messageDate.arg1 = 0;
                    this.activity.handler.sendMessage(messageDate);
                }
            } catch (Exception e) {
                this.activity.handler.sendEmptyMessage(103);
            }
        } else {
            String reply = RequestUtil.postWithMapString(remurl, nvps);
            try {
                // This is the same success test as in the DELETE branch, with the flag and arg1
                // flipped to the liked state.
                if (reply.contains("data")) {
                    this.activity.nowOwnLike = true;
                    Message messageDate = Message.obtain();
                    messageDate.what = 106;
                    messageDate.arg1 = 1;
                    this.activity.handler.sendMessage(messageDate);
                }
            } catch (Exception e) {
                this.activity.handler.sendEmptyMessage(103);
            }
        }
    }
}
