/*
 * Opens the detail screen for a tapped timeline entry and passes its activity type, the entry
 * itself and its index in the feed data. The result comes back under request code 1000.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.TrendsDetailActivity;
import com.android.telvara.model.NewsfeedItem;

/**
 * A tap on a timeline item opens its details (request 1000 brings the item back).
 */
class FriendHomepageTimelineItemClickListener implements AdapterView.OnItemClickListener {

    final FriendHomepageActivity activity;

    FriendHomepageTimelineItemClickListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A position whose item is not a NewsfeedItem, null included, is ignored.
        if (!(item instanceof NewsfeedItem)) {
            return;
        }
        NewsfeedItem feed = (NewsfeedItem) item;
        Intent intent = new Intent(this.activity, TrendsDetailActivity.class);
        intent.putExtra("type", feed.getActivityType());
        intent.putExtra("data", feed);
        // The list position counts header views, and subtracting them gives the index in the feed
        // data. For example, with one header, list position 3 becomes index 2.
        intent.putExtra("position", position - this.activity.listView.getHeaderViewsCount());
        this.activity.startActivityForResult(intent, 1000);
    }
}
