/*
 * Worker thread that posts the current user's id, the viewed user's id, the stored key and type 12
 * to the timeline URL. It turns the data array into NewsfeedItems with Gson and reads has_more.
 * isLoadingMore is set to true at the start and is not reset here. One MSG_TIMELINE message is
 * sent per run, whether or not the request worked.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.model.NewsfeedItem;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the user's timeline again from its start; the items go to the handler (MSG_TIMELINE,
 * arg1 1 when the answer says more follow; null when it failed).
 */
class ReloadThread extends Thread {

    final ChatHomepageActivity activity;

    ReloadThread(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.isLoadingMore = true;
        ArrayList<NewsfeedItem> items = null;
        boolean more = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.currentUserId));
        params.put("oid", String.valueOf(this.activity.userId));
        params.put("key", UserSession.getUserKey(this.activity));
        params.put("type", String.valueOf(12));
        try {
            JSONObject answer = new JSONObject(HttpUtils.post(ApiUrls.timelineUrl, params));
            // Arrays.asList returns a fixed-size view; copying it into an ArrayList gives a list
            // that can grow.
            items = new ArrayList<NewsfeedItem>(Arrays.asList(
                    new Gson().fromJson(answer.getJSONArray("data").toString(), NewsfeedItem[].class)));
            // Only has_more equal to 1 counts, so a missing key or any other value gives arg1 0.
            // If the request or parsing fails, more stays false and items stays null.
            more = answer.optInt("has_more", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message.obtain(this.activity.handler, UiHandler.MSG_TIMELINE, more ? 1 : 0, 0, items).sendToTarget();
    }
}
