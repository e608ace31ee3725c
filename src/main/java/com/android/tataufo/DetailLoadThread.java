/*
 * Fetches the other user's homepage on a background thread with pairid, user key and userid, then
 * posts one Runnable to the UI thread that fills tags, schools, registration info, the photo grid
 * and the visit count on HisHomepageEditActivity.
 */
package com.android.tataufo;

import com.android.tataufo.model.Request;
import com.android.tataufo.parser.HomepageRequestBody;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the match's homepage (user_homepage: details, tags, photos, page views) off the UI thread
 * and shows it on the page; nothing changes when the answer is missing.
 */
class DetailLoadThread extends Thread {

    final HisHomepageEditActivity activity;

    DetailLoadThread(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pairid", String.valueOf(this.activity.pairId));
        params.put("privatekey", this.activity.userKey);
        params.put("key", this.activity.userKey);
        params.put("userid", String.valueOf(this.activity.userId));
        final HomepageRequestBody body = RequestUtil.request(
                new Request<HomepageRequestBody>(ApiUrls.USER_HOMEPAGE, params, new HomepageRequestBody()));
        // A failed request returns without touching the page, so what was already shown stays.
        if (body == null) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.showTags(activity.tagsLayout, body.getTags());
                // Schools and registration info are skipped when the detail part is absent; tags,
                // photos and visits are still shown.
                if (body.getDetail() != null) {
                    activity.showSchools(body.getDetail());
                    activity.setRegistInfo(body.getDetail());
                }
                // Cleared before adding, so a repeated load replaces the photos instead of
                // duplicating them; loadPhotoGrid then redraws from this list.
                activity.photoUrls.clear();
                activity.photoUrls.addAll(body.getPhotos());
                activity.loadPhotoGrid();
                activity.pageViewText.setText(String.valueOf(body.getVisits()));
            }
        });
    }
}
