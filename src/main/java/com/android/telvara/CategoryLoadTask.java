/*
 * Runs as a background job that fetches the category list with one GET and builds an
 * AssociationCategory from each entry of the "categories" array. It sorts the list with
 * AssociationCategory's own ordering and posts it to the activity's handler as MSG_CATEGORIES. A
 * null list means either the request returned null or some entry failed to parse, so a partial
 * list is never sent.
 */
package com.android.telvara;

import android.os.Message;

import com.android.telvara.model.AssociationCategory;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;
import com.client.api.model.ApiModels;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the association categories (TaskExecutor job), ordered by their display sequence;
 * CategoryHandler gets them (obj null on failure).
 */
class CategoryLoadTask implements Runnable {

    static final int MSG_CATEGORIES = 1;

    final AssociationMainActivity activity;

    CategoryLoadTask(AssociationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<AssociationCategory> categories = null;
        String response = HttpUtils.get(AppConfig.SERVER_URL + "/sig/categories/");
        if (response != null) {
            try {
                // id and name are required: getInt and getString throw when they are missing,
                // which discards the whole list. en_name and coverUrl fall back to an empty
                // string, and display_seq falls back to 0.
                JSONArray items = new JSONObject(response).getJSONArray("categories");
                categories = new ArrayList<AssociationCategory>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    ApiModels.CategoryResponse.Data.Item category = new ApiModels.CategoryResponse.Data.Item();
                    category.id = item.getInt("id");
                    category.name = item.getString("name");
                    category.enName = item.optString("en_name");
                    category.coverUrl = item.optString("coverUrl");
                    category.displaySeq = item.optInt("display_seq");
                    categories.add(new AssociationCategory(category));
                }
                Collections.sort(categories);
            } catch (Exception e) {
                e.printStackTrace();
                categories = null;
            }
        }
        // Sent on every path, including failures, so the handler has to accept obj == null.
        Message.obtain(this.activity.handler, MSG_CATEGORIES, categories).sendToTarget();
    }
}
