/*
 * Fetches and parses the joined associations on whatever thread calls run. The constructor touches
 * the title bar, so it must be built on the UI thread. Only the first page of up to 100 entries is
 * requested. The result always reaches the activity's handler, either as a list or as null, so the
 * handler runs on every outcome.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.telvara.model.Association;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the associations the user has joined (the association list request, type 0, all
 * categories); AssociationHandler gets them (obj null on failure), arg1 = 1 for a load without
 * the title bar's progress.
 */
class FetchAssociationsCallback implements Runnable {

    final MyAssociationActivity activity;
    private final boolean silent;

    FetchAssociationsCallback(MyAssociationActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
        // Progress is shown here, when the task is built, and not in run, because run does not
        // execute on the UI thread.
        if (!silent) {
            activity.titleWidget.showProgress();
        }
    }

    @Override
    public void run() {
        String url = AppConfig.SERVER_URL + "/sig/list/?userid=" + UserSession.getUserId(this.activity)
                + "&category=&type=0&page=1&count=100";
        ArrayList<Association> associations = null;
        String response = HttpUtils.get(url);
        if (response != null) {
            try {
                // A missing "associations" array throws, and the catch turns the whole answer into
                // null.
                JSONArray items = new JSONObject(response).getJSONArray("associations");
                associations = new ArrayList<Association>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Association association = new Association();
                    // id is the only required field. If one entry lacks it, the list gathered so
                    // far is dropped. The other fields fall back to 0, empty or, for permission,
                    // -1.
                    association.setId(item.getString("id"));
                    association.setName(item.optString("name"));
                    association.setCoverUrl(item.optString("coverUrl"));
                    association.setDescription(item.optString("description"));
                    association.setMemberNumber(item.optInt("memberNumber"));
                    association.setMaxMemberNumber(item.optInt("maxMemberNumber"));
                    association.setPermission(item.optInt("permission", -1));
                    association.setState(item.optInt("state"));
                    association.setCurrent_level(item.optInt("currentLevel"));
                    associations.add(association);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Discards entries already parsed, so the handler never gets a partial list.
                associations = null;
            }
        }
        Message msg = Message.obtain(this.activity.handler, AssociationHandler.MSG_ASSOCIATIONS, associations);
        // Tells the handler whether this load showed the title bar's progress.
        msg.arg1 = this.silent ? 1 : 0;
        msg.sendToTarget();
    }
}
