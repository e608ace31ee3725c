/*
 * Sends an HTTP DELETE for the post held in nowChooced on a background thread, with the private
 * key as its only parameter. The data string of the JSON answer decides the outcome: message 104
 * carrying the deleted post on success, message 103 otherwise.
 */
package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class DiscussionDeletePostThread extends Thread {
    final DiscussionDetailActivity activity;

    DiscussionDeletePostThread(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        StringBuffer url = new StringBuffer().append("http://py.forum-app.example/forum/post").append("/" + this.activity.nowChooced.getPk() + "/");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("privatekey", this.activity.private_key));
        String reply = RequestUtil.doHttpDelete2(url.toString(), nvps);
        try {
            String content = new JSONObject(reply).getString("data");
            // Matches "ok" in any letter case anywhere in the data text.
            if (content.contains("ok") || content.contains("OK") || content.contains("oK") || content.contains("Ok")) {
                Message messageDate = Message.obtain();
                messageDate.what = 104;
                messageDate.obj = this.activity.nowChooced;
                this.activity.handler.sendMessage(messageDate);
                return;
            }
            this.activity.handler.sendEmptyMessage(103);
        } catch (Exception e) {
            this.activity.handler.sendEmptyMessage(103);
        }
    }
}
