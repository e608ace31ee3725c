package com.android.tataufo;

import android.os.Message;

import com.app.proto.gallery.nano.GalleryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pictures of another user's timeline of one category (the gallery filter's position)
 * from url; the page goes to FriendHomepageHandler (MSG_GALLERY; null when it failed).
 */
class PageLoadCallback implements Runnable {

    final FriendHomepageActivity activity;
    private final int type;
    private final String url;

    PageLoadCallback(FriendHomepageActivity activity, int type, String url) {
        this.activity = activity;
        this.type = type;
        this.url = url;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(this.activity.currentUserId));
        params.put("oid", String.valueOf(this.activity.targetUserId));
        params.put("type", String.valueOf(12));
        params.put("category", String.valueOf(this.type));
        ArrayList<GalleryItem> items = GalleryLoadTask.load(this.url, params);
        Message.obtain(this.activity.messageHandler, FriendHomepageHandler.MSG_GALLERY, items).sendToTarget();
    }
}
