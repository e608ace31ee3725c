package com.android.tataufo;

import android.os.Message;

import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches one page of the newsfeed off the UI thread and hands it to the screen's handler
 * (FatesHandler). A forced request starts again from the newest item; otherwise the page after
 * the screen's timestamp cursor is fetched.
 */
class NewsfeedRefreshThread extends Thread {

    final NewFatesActivity activity;
    private final boolean forceRequest;

    NewsfeedRefreshThread(NewFatesActivity activity, boolean forceRequest) {
        this.activity = activity;
        this.forceRequest = forceRequest;
    }

    @Override
    public void run() {
        String cursor = this.forceRequest ? "9999999999999" : this.activity.timestamp;
        String url = AppConfig.SERVER_URL + "/newsfeed/?userid=" + this.activity.userId
                + "&key=" + this.activity.userKey + "&timestamp=" + cursor;
        Message msg = Message.obtain();
        msg.arg1 = this.forceRequest ? 1 : 0;
        String response = HttpUtils.get(url);
        if (response == null) {
            msg.what = FatesHandler.MSG_FEED_FAILED;
        } else {
            ArrayList<NewsfeedItem> items = null;
            try {
                items = NewFatesActivity.parseNewsfeedOf(this.activity, new JSONObject(response));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (items == null) {
                msg.what = FatesHandler.MSG_FEED_PARSE_ERROR;
            } else {
                msg.what = FatesHandler.MSG_FEED_LOADED;
                msg.obj = items;
            }
        }
        this.activity.handler.sendMessage(msg);
    }
}
