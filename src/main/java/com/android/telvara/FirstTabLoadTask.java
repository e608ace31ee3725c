/*
 * Fetches one page of associations for a tab and category and parses it into Association objects.
 * The list goes back to the activity's handler.
 */
package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.Association;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of the first tab (the associations the user has joined) of the chosen category
 * (TaskExecutor job). The second and third tabs use load() with their own tab number. A refresh
 * starts again at page 1; AssociationListHandler gets the page with arg1 = tab, arg2 = 1 for a
 * refresh (obj null on failure).
 */
class FirstTabLoadTask implements Runnable {

    static final int MSG_TAB_LOADED = 1;
    /**
     * This count is sent as the count parameter of every request.
     */
    static final int PAGE_SIZE = 10;

    final AssociationListActivity activity;
    private final Boolean refresh;

    FirstTabLoadTask(AssociationListActivity activity, Boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        load(this.activity, 0, this.refresh);
    }

    static void load(AssociationListActivity activity, int tab, Boolean refresh) {
        // A null refresh is treated as false.
        boolean fromStart = refresh != null && refresh.booleanValue();
        int page;
        // Tabs 0 and 1 use their own page counters, and any other tab uses pageState2. For
        // example, load(activity, 2, false) with pageState2 = 3 requests page 3. No counter is
        // advanced here.
        if (tab == 0) {
            page = fromStart ? 1 : activity.pageState0;
        } else if (tab == 1) {
            page = fromStart ? 1 : activity.pageState1;
        } else {
            page = fromStart ? 1 : activity.pageState2;
        }
        // loadingFlag is set to true here and is not cleared in this method.
        activity.loadingFlag = true;
        // With no current category, the category parameter is sent empty.
        String category = activity.currentCategory != null ? String.valueOf(activity.currentCategory.getId()) : "";
        String url = AppConfig.SERVER_URL + "/sig/list/?userid=" + UserSession.getUserId(activity)
                + "&category=" + category + "&type=" + tab + "&page=" + page + "&count=" + PAGE_SIZE;
        ArrayList<Association> associations = null;
        String response = HttpUtils.get(url);
        if (response != null) {
            try {
                // A missing "associations" array or invalid JSON throws, and the list ends up
                // null. An empty array gives an empty list.
                JSONArray items = new JSONObject(response).getJSONArray("associations");
                associations = new ArrayList<Association>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Association association = new Association();
                    // Only id is required: a missing id throws and makes the whole page fail. The
                    // other fields default to "" or 0, and permission defaults to -1.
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
                associations = null;
            }
        }
        // obj is null when the response was null or parsing failed. arg2 holds the fromStart flag,
        // so a refresh is sent as 1.
        Message msg = Message.obtain(activity.handler, MSG_TAB_LOADED, associations);
        msg.arg1 = tab;
        msg.arg2 = fromStart ? 1 : 0;
        msg.sendToTarget();
    }
}
