/*
 * Posts the user id, pair id, key, type 12 and the timestamp cursor to the timeline URL, parses
 * the reply's data array into NewsfeedItem objects with Gson, and then updates the activity on the
 * UI thread. A failed request or parse only clears the loading state. An empty page turns off
 * load-more and adds the footer. A non-empty page is appended, the cursor moves to the last item's
 * time, and the list is scrolled to enterPagePosition.
 */
package com.android.tataufo;

import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.RequestUtil;
import com.android.telvara.model.NewsfeedItem;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of the match's timeline (items older than the timestamp cursor) and adds it to
 * the page's list; an empty page ends the list with its footer (registration and admission).
 */
class LoadTimelineTask implements Runnable {

    final HisHomepageEditActivity activity;
    /**
     * List position selected after the new page is shown.
     */
    private final int enterPagePosition;
    /**
     * Cursor sent as the timestamp parameter; after each non-empty page the activity's
     * currentTimestamp holds the next one.
     */
    private final String timestamp;

    LoadTimelineTask(HisHomepageEditActivity activity, int enterPagePosition, String timestamp) {
        this.activity = activity;
        this.enterPagePosition = enterPagePosition;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.userId));
        params.put("oid", String.valueOf(this.activity.pairId));
        params.put("key", this.activity.userKey);
        params.put("type", "12");
        params.put("timestamp", this.timestamp);
        List<NewsfeedItem> page = null;
        try {
            String answer = RequestUtil.postWithMapString(ApiUrls.timelineUrl, params);
            page = Arrays.asList(new Gson().fromJson(new JSONObject(answer).getJSONArray("data").toString(), NewsfeedItem[].class));
        } catch (Exception e) {
            page = null;
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final List<NewsfeedItem> items = page;
        // Views may only be touched on the UI thread, so every change to the activity is posted
        // there.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // The loading indicators are reset on every outcome, before the null and empty
                // checks return early.
                activity.titleBar.hideProgress();
                activity.addMoreText.setText("");
                activity.listView.loadComplete();
                if (items == null) {
                    return;
                }
                if (items.isEmpty()) {
                    activity.hasFooter = true;
                    activity.listView.disableLoadMore();
                    activity.listView.addFooterView(activity.timelineFooterView);
                    return;
                }
                activity.timelineItems.addAll(items);
                // The last item's time becomes the next cursor; for example, a last item with time
                // 1400000000 makes the next request send "1400000000".
                activity.currentTimestamp = String.valueOf(items.get(items.size() - 1).getTime());
                activity.timelineAdapter.setItems(activity.timelineItems);
                activity.listView.setSelection(enterPagePosition);
            }
        });
    }
}
