package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.telvara.model.NewsfeedItem;
import com.telvara.tatalib.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chat homepage's handler: MSG_TIMELINE brings the user's timeline (obj, null when it failed;
 * arg1 1 when more follow), MSG_PROFILE the user's page again (obj, the user_info answer).
 */
class UiHandler extends Handler {

    static final int MSG_TIMELINE = 1;
    static final int MSG_PROFILE = 2;

    final ChatHomepageActivity activity;

    UiHandler(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        this.activity.closeProgressDialog();
        if (msg.what == MSG_PROFILE) {
            new ProfileResponseHandler(this.activity).progressDate((JSONObject) msg.obj);
            return;
        }
        if (msg.what != MSG_TIMELINE) {
            return;
        }
        this.activity.isLoadingMore = false;
        if (msg.obj == null) {
            ToastUtils.show(this.activity, "网络不给力，请检查网络连接", 0);
            return;
        }
        this.activity.newsItems.clear();
        this.activity.newsItems.addAll((ArrayList<NewsfeedItem>) msg.obj);
        // Without more pages the timeline ends in the info footer (registered, school, birthday).
        this.activity.hasMoreFooter = msg.arg1 == 0;
        if (this.activity.currentMode == 1) {
            this.activity.feedAdapter.setItems(this.activity.newsItems);
            this.activity.listView.removeFooterView(this.activity.footerView);
            if (this.activity.hasMoreFooter) {
                this.activity.listView.hideLoadMoreFooter();
                this.activity.listView.addFooterView(this.activity.footerView);
            } else {
                this.activity.listView.showLoadMoreFooter();
            }
        }
    }
}
