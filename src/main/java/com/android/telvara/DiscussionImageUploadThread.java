/*
 * Uploads the reply's picked images on a background thread as one multipart request carrying the
 * user's private key. The pk of each stored image is joined with commas and sent to the activity's
 * handler as message 839.
 */
package com.android.telvara;

import android.os.Message;

import com.android.tataufo.util.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DiscussionImageUploadThread extends Thread {
    final DiscussionDetailActivity activity;
    private final List bitmapList;

    DiscussionImageUploadThread(DiscussionDetailActivity activity, List bitmapList) {
        this.activity = activity;
        this.bitmapList = bitmapList;
    }

    public void run() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("privatekey", this.activity.private_key);
        // A null result makes new JSONObject throw, and the catch below reports the failure.
        String result = HttpUtils.multipleFileUpload("http://img.forum-app.example/image/upload/", parameters, this.bitmapList);
        try {
            JSONArray data = new JSONObject(result).getJSONArray("data");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < data.length(); i++) {
                String url = data.getJSONObject(i).getString("pk");
                if (url != null) {
                    // Only the first entry is written without a leading comma. For example, pks
                    // "a", "b", "c" give "a,b,c".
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
            this.activity.handler.sendMessage(messageDate);
        } catch (Exception e) {
            // A failure uses the same code 839 but leaves obj null.
            this.activity.handler.sendEmptyMessage(839);
        }
    }
}
