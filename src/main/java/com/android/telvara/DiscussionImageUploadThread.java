package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DiscussionImageUploadThread extends Thread {
    final DiscussionDetailActivity this$0;
    private final /* synthetic */ List val$bitmapList;

    DiscussionImageUploadThread(DiscussionDetailActivity this$0, List list) {
        this.this$0 = this$0;
        this.val$bitmapList = list;
    }

    public void run() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("privatekey", this.this$0.private_key);
        String result = HttpUtils.multipleFileUpload("http://img.forum-app.example/image/upload/", parameters, this.val$bitmapList);
        try {
            JSONArray data = new JSONObject(result).getJSONArray("data");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < data.length(); i++) {
                String url = data.getJSONObject(i).getString("pk");
                if (url != null) {
                    if (i == 0) {
                        buffer.append(url);
                    } else {
                        buffer.append("," + url);
                    }
                }
            }
            String urls = buffer.toString();
            Message messageDate = Message.obtain();
            messageDate.what = 839;
            messageDate.obj = urls;
            this.this$0.handler.sendMessage(messageDate);
        } catch (Exception e) {
            this.this$0.handler.sendEmptyMessage(839);
        }
    }
}
