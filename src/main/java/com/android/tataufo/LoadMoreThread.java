/*
 * Checks and sets activity.loading while holding the activity's lock, then POSTs the timeline
 * request for targetUserId on behalf of currentUserId. Each entry of "data" is parsed into a
 * NewsfeedItem. lastTimestamp is only read here and sent as the request's timestamp.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.HttpUtils;
import com.android.telvara.model.NewsfeedItem;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the next page of another user's timeline, older than lastTimestamp; the page goes to
 * FriendHomepageHandler (MSG_TIMELINE; null when it failed, arg1 1 when more follow).
 */
class LoadMoreThread extends Thread {

    final FriendHomepageActivity activity;

    LoadMoreThread(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check and the set happen under one lock, so of two threads started together only one
        // goes on. The other returns without sending any message.
        synchronized (this.activity) {
            if (this.activity.loading) {
                return;
            }
            this.activity.loading = true;
        }
        ArrayList<NewsfeedItem> items = null;
        int more = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.currentUserId));
        params.put("oid", String.valueOf(this.activity.targetUserId));
        params.put("type", String.valueOf(12));
        params.put("timestamp", this.activity.lastTimestamp);
        try {
            JSONObject answer = new JSONObject(HttpUtils.post(ApiUrls.timelineUrl, params));
            JSONArray data = answer.getJSONArray("data");
            items = new ArrayList<NewsfeedItem>();
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                items.add(gson.fromJson(data.getJSONObject(i).toString(), NewsfeedItem.class));
            }
            // more is the raw has_more value (0 when missing) and is passed as arg1 unchanged.
            more = answer.optInt("has_more");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure before the data array is read leaves items null. A failure while reading
        // entries sends the entries parsed so far, with more 0.
        Message.obtain(this.activity.messageHandler, FriendHomepageHandler.MSG_TIMELINE, more, 0, items).sendToTarget();
    }
}
