/*
 * Fetches the current association again with the user's id and key, then posts whatever
 * RequestUtil.request returns to the activity's handler. The blocking call stays in run, and the
 * screen is updated only through the message.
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
 * Loads the association again (the detail request of AssociationDetailActivity);
 * ModifyAssocHandler gets MSG_FETCHED (obj null on failure).
 */
class FetchCallback implements Runnable {

    final ModifyAssociationActivity activity;

    FetchCallback(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(UserSession.getUserId(this.activity)));
        params.put("key", UserSession.getUserKey(this.activity));
        // activity.association must be set before run, or this call fails.
        params.put("associationId", this.activity.association.getId());
        // A fresh timestamp is sent on each call.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        Association association = RequestUtil.request(new Request<Association>(ApiUrls.ASSOCIATION_DETAIL, params, new AssociationDetailParser()));
        Message.obtain(this.activity.handler, ModifyAssocHandler.MSG_FETCHED, association).sendToTarget();
    }
}
