/*
 * Fetches one association's details off the main thread. It builds the request parameters from the
 * activity's user id, session key and association id, parses the reply with
 * AssociationDetailParser and posts the result to the activity's handler.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.telvara.model.Association;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.AssociationDetailParser;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the association's details (a TaskExecutor job), the same request as
 * AssociationDetailActivity.requestDetail; DetailHandler gets MSG_DETAIL (obj null on failure).
 */
class AssociationLoadCallback implements Runnable {

    final AssocDetailActivity activity;

    AssociationLoadCallback(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.currentUserId));
        params.put("key", UserSession.getKey(this.activity));
        params.put("associationId", this.activity.associationId);
        // Every request carries a fresh millisecond timestamp.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        Request<Association> request = new Request<Association>(ApiUrls.ASSOCIATION_DETAIL, params, new AssociationDetailParser());
        // Blocks this worker thread until the reply has been parsed.
        Association association = RequestUtil.request(request);
        // Message.obtain takes a pooled message addressed to the handler, so the result is handled
        // on the handler's thread.
        this.activity.handler.sendMessage(Message.obtain(this.activity.handler, DetailHandler.MSG_DETAIL, association));
    }
}
