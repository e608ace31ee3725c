/*
 * Applies the background results to NewFatesActivity on the handler's thread by writing the
 * activity's fields directly. Feed pages are merged into newsfeedItems, and the footer state is
 * chosen from the outcome. A banner message needs bannerItem to be set before it arrives. A
 * pending-notify message shows bannerBitmap only if the bitmap has loaded.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;

import com.android.telvara.model.NewsfeedItem;

import java.util.ArrayList;

/**
 * The screen's handler: newsfeed pages from NewsfeedRefreshThread, the banner from
 * BannerFetchThread, and 0x900 from notifyPending (show the banner popup held back).
 */
class FatesHandler extends Handler {

    static final int MSG_FEED_LOADED = 1;
    static final int MSG_FEED_FAILED = 2;
    static final int MSG_FEED_PARSE_ERROR = 3;
    static final int MSG_BANNER_LOADED = 4;
    static final int MSG_PENDING_NOTIFY = 0x900;

    final NewFatesActivity activity;

    FatesHandler(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_FEED_LOADED: {
            // The sender must put an ArrayList of NewsfeedItem in obj; any other type fails this
            // cast.
            ArrayList<NewsfeedItem> items = (ArrayList<NewsfeedItem>) msg.obj;
            // arg1 is 1 for a forced refresh, which replaces the list.
            if (msg.arg1 == 1) {
                this.activity.newsfeedItems.clear();
            }
            this.activity.newsfeedItems.addAll(items);
            // An empty page keeps the previous timestamp, so it always holds the time of the last
            // item received.
            if (!items.isEmpty()) {
                this.activity.timestamp = String.valueOf(items.get(items.size() - 1).getTime());
            }
            this.activity.newsfeedAdapter.setData(this.activity.newsfeedItems);
            // Every outcome clears refreshing, so another load can start after a success, a
            // failure or a parse error.
            this.activity.refreshing = false;
            this.activity.listView.onRefreshComplete();
            // Worked cases: nothing at all gives the null footer; an empty page on a non-empty
            // list gives the refresh hint; any new items give load-more.
            if (this.activity.newsfeedItems.isEmpty()) {
                this.activity.loadingFooter.showNullFooter();
            } else if (items.isEmpty()) {
                this.activity.loadingFooter.showRefreshHint();
            } else {
                this.activity.loadingFooter.showLoadMore();
            }
            break;
        }
        case MSG_FEED_FAILED:
            this.activity.refreshing = false;
            this.activity.listView.onRefreshComplete(false);
            this.activity.loadingFooter.showLoadFailed();
            break;
        case MSG_FEED_PARSE_ERROR:
            this.activity.refreshing = false;
            this.activity.listView.onRefreshComplete(false);
            this.activity.loadingFooter.showParseError();
            break;
        case MSG_BANNER_LOADED:
            this.activity.loadBannerImage(this.activity.bannerItem.getImageUrl());
            break;
        case MSG_PENDING_NOTIFY:
            // The flag is cleared even when no bitmap is there to show.
            this.activity.pendingNotify = false;
            if (this.activity.bannerBitmap != null) {
                this.activity.showImagePopup(this.activity.bannerBitmap);
            }
            break;
        default:
            break;
        }
    }
}
