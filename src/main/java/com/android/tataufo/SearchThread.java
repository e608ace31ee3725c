package com.android.tataufo;

import android.content.SharedPreferences;
import android.os.Message;

import com.android.tataufo.model.Request;
import com.android.tataufo.model.SearchTagResult;
import com.android.tataufo.parser.ResultParser;
import com.android.tataufo.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;
import android.content.Context;

/**
 * Searches the users with a tag, after the last result shown (its rid); MessageHandler gets the
 * answer (obj null on failure).
 */
class SearchThread extends Thread {

    final SearchTagActivity activity;
    private final String tag;
    private final int lastRid;

    SearchThread(SearchTagActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
        // Read on the UI thread, from the list as it is now.
        this.lastRid = activity.needReload ? -53673971 : activity.getLastRid();
    }

    @Override
    public void run() {
        SharedPreferences sp = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(sp.getLong("userid", -100)));
        params.put("key", sp.getString("userkey", ""));
        params.put("tag", this.tag);
        params.put("lastrid", String.valueOf(this.lastRid));
        Request<SearchTagResult> request = new Request<SearchTagResult>(
                "http://www.service.example/index.php/mobile/data/search_tag", params,
                new ResultParser<SearchTagResult>(SearchTagResult.class));
        SearchTagResult result = RequestUtil.request(request);
        Message.obtain(this.activity.handler, MessageHandler.MSG_SEARCH_RESULT, result).sendToTarget();
    }
}
