package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class DiscussionDeletePostThread extends Thread {
    final DiscussionDetailActivity this$0;

    DiscussionDeletePostThread(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        StringBuffer url = new StringBuffer().append("http://py.forum-app.example/forum/post").append("/" + this.this$0.nowChooced.getPk() + "/");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("privatekey", this.this$0.private_key));
        String reply = RequestUtil.doHttpDelete2(url.toString(), nvps);
        try {
            String content = new JSONObject(reply).getString("data");
            if (content.contains("ok") || content.contains("OK") || content.contains("oK") || content.contains("Ok")) {
                Message messageDate = Message.obtain();
                messageDate.what = 104;
                messageDate.obj = this.this$0.nowChooced;
                this.this$0.handler.sendMessage(messageDate);
                return;
            }
            this.this$0.handler.sendEmptyMessage(103);
        } catch (Exception e) {
            this.this$0.handler.sendEmptyMessage(103);
        }
    }
}
