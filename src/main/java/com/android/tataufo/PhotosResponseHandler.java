package com.android.tataufo;

import com.android.telvara.BaseActivity;

/**
 * The timeline's photos came in: they are kept in the timeline store under the user's id and fill
 * the time gallery.
 */
class PhotosResponseHandler implements BaseActivity.RequestCallback<String> {

    final ChatHomepageActivity activity;

    PhotosResponseHandler(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(String json) {
        if (json == null) {
            return;
        }
        if (this.activity.timelineStore != null) {
            this.activity.timelineStore.put("photos_" + this.activity.userId, json);
        }
        this.activity.parseTimelineJson(json);
        this.activity.timeGalleryAdapter.notifyDataSetChanged();
    }
}
