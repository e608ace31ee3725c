/*
 * Fetches the joined associations in a single page request on a background thread, parses each
 * JSON entry into an Association, and sends the list to ChatListHandler as MSG_GROUPS.
 */
package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.Association;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the associations the user has joined (their group chats; the same list request as
 * AssociationListActivity's first tab, all categories); ChatListHandler gets them (obj null on
 * failure).
 */
class GroupPageTask implements Runnable {

    final ChatListActivity activity;

    GroupPageTask(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only page 1 with a count of 100 is requested, so entries beyond the first 100 are never
        // loaded.
        String url = AppConfig.SERVER_URL + "/sig/list/?userid=" + this.activity.currentUserId
                + "&category=&type=0&page=1&count=100";
        ArrayList<Association> associations = null;
        // A null response leaves associations null, which the handler receives as a failure.
        String response = HttpUtils.get(url);
        if (response != null) {
            try {
                JSONArray items = new JSONObject(response).getJSONArray("associations");
                // The list is created only after the "associations" array is found, so a reply
                // without that array sends null rather than an empty list.
                associations = new ArrayList<Association>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Association association = new Association();
                    // The id is read with getString, so an entry without one throws and the whole
                    // result becomes null; the other fields use opt readers that default to an
                    // empty string or 0.
                    association.setId(item.getString("id"));
                    association.setName(item.optString("name"));
                    association.setCoverUrl(item.optString("coverUrl"));
                    association.setDescription(item.optString("description"));
                    association.setMemberNumber(item.optInt("memberNumber"));
                    association.setMaxMemberNumber(item.optInt("maxMemberNumber"));
                    // Permission defaults to -1, not 0, so a missing value stays distinct from an
                    // explicit 0.
                    association.setPermission(item.optInt("permission", -1));
                    association.setState(item.optInt("state"));
                    associations.add(association);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Entries parsed before the failure are discarded, so the handler gets either the
                // complete list or null.
                associations = null;
            }
        }
        Message.obtain(this.activity.handler, ChatListHandler.MSG_GROUPS, associations).sendToTarget();
    }
}
