package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.Comment1;
import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DiscussionLikeThread extends Thread {
    final DiscussionDetailActivity this$0;
    private final /* synthetic */ boolean val$nowState;
    private final /* synthetic */ Comment1 val$comment;

    DiscussionLikeThread(DiscussionDetailActivity this$0, Comment1 comment1, boolean z) {
        this.this$0 = this$0;
        this.val$comment = comment1;
        this.val$nowState = z;
    }

    public void run() {
        String remurl = "http://py.forum-app.example/forum/post/" + this.val$comment.getPk() + "/like/";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("privatekey", this.this$0.private_key));
        if (this.val$nowState) {
            String reply = RequestUtil.doHttpDelete2(remurl, nvps);
            try {
                if (reply.contains("data")) {
                    this.this$0.nowOwnLike = false;
                    Message messageDate = Message.obtain();
                    messageDate.what = 106;
                    messageDate.arg1 = 0;
                    this.this$0.handler.sendMessage(messageDate);
                }
            } catch (Exception e) {
                this.this$0.handler.sendEmptyMessage(103);
            }
        } else {
            String reply2 = RequestUtil.postWithMapString(remurl, nvps);
            try {
                if (reply2.contains("data")) {
                    this.this$0.nowOwnLike = true;
                    Message messageDate2 = Message.obtain();
                    messageDate2.what = 106;
                    messageDate2.arg1 = 1;
                    this.this$0.handler.sendMessage(messageDate2);
                }
            } catch (Exception e2) {
                this.this$0.handler.sendEmptyMessage(103);
            }
        }
    }
}
