/*
 * Merges the background results into FriendHomepageActivity's fields. Timeline pages are appended
 * to both feedItems and newsfeedItems. Gallery results replace galleryItems, so a single success
 * lists everything and the footer reads "没有更多了".
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;

import com.android.telvara.model.NewsfeedItem;
import com.app.proto.gallery.nano.GalleryItem;

import java.util.List;

/**
 * Another user's homepage: a timeline page (MSG_TIMELINE, obj the items or null, arg1 1 when more
 * follow) or a gallery page (MSG_GALLERY, obj the items or null) comes back here on the UI thread.
 */
class FriendHomepageHandler extends Handler {

    static final int MSG_TIMELINE = 1;
    static final int MSG_GALLERY = 2;

    final FriendHomepageActivity activity;

    FriendHomepageHandler(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        FriendHomepageActivity a = this.activity;
        switch (msg.what) {
        case MSG_TIMELINE:
            // The loading state is cleared before the null check, so a failed page still ends the
            // list's loading state.
            a.loading = false;
            a.listView.loadComplete();
            if (msg.obj == null) {
                // On failure, hasMore and lastTimestamp keep their old values.
                break;
            }
            List<NewsfeedItem> items = (List<NewsfeedItem>) msg.obj;
            a.feedItems.addAll(items);
            a.newsfeedItems.addAll(items);
            if (items.size() > 0) {
                // Only a non-empty page moves the timestamp to its last item's time.
                a.lastTimestamp = String.valueOf(items.get(items.size() - 1).getTime());
            }
            // Any arg1 other than 1 means there are no more pages.
            a.hasMore = msg.arg1 == 1;
            a.listAdapter.setItems(a.feedItems);
            break;
        case MSG_GALLERY:
            // Progress is hidden on both outcomes. On failure the footer text invites a retry.
            a.titleWidget.hideProgress();
            if (msg.obj == null) {
                a.addMoreText.setText("加载失败，点击重试");
                break;
            }
            List<GalleryItem> gallery = (List<GalleryItem>) msg.obj;
            a.galleryItems.clear();
            a.galleryItems.addAll(gallery);
            a.galleryAdapter.notifyDataSetChanged();
            a.addMoreText.setText("没有更多了");
            break;
        default:
            break;
        }
    }
}
