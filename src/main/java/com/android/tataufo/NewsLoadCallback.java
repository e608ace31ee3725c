package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.model.Request;
import com.android.tataufo.model.SigNewsModel;
import com.android.tataufo.parser.NewsListParser;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page of the association's news (a TaskExecutor job). pendingNewsId is the rank of the
 * last item shown, -1 to start from the newest; DetailHandler gets MSG_NEWS with arg1 = 1 when
 * the page starts the list (obj null on failure).
 */
class NewsLoadCallback implements Runnable {

    final AssocDetailActivity activity;

    NewsLoadCallback(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long cursor = this.activity.pendingNewsId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(this.activity.currentUserId));
        params.put("key", UserSession.getKey(this.activity));
        params.put("sigId", this.activity.associationId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (cursor != -1) {
            params.put("sigActivityRank", String.valueOf(cursor));
        }
        Request<ArrayList<SigNewsModel>> request = new Request<ArrayList<SigNewsModel>>(ApiUrls.SIG_NEWS_LIST, params, new NewsListParser());
        ArrayList<SigNewsModel> news = RequestUtil.request(request);
        Message msg = Message.obtain(this.activity.handler, DetailHandler.MSG_NEWS, news);
        msg.arg1 = cursor == -1 ? 1 : 0;
        this.activity.handler.sendMessage(msg);
    }
}
