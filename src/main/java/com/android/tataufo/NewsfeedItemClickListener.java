/*
 * Handles taps on the newsfeed list by opening the detail screen for the tapped item. It passes
 * the item's activity type, the item itself and its index among the data rows, and starts the
 * screen with request code 1000 so the result can be matched later.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.TrendsDetailActivity;
import com.android.telvara.model.NewsfeedItem;

/**
 * Opens a feed item's details; the result (request 1000) carries the item back under its
 * position for onActivityResult.
 */
class NewsfeedItemClickListener implements AdapterView.OnItemClickListener {

    final NewFatesActivity activity;

    NewsfeedItemClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Taps on rows that hold no NewsfeedItem, such as header rows, are ignored.
        if (!(item instanceof NewsfeedItem)) {
            return;
        }
        NewsfeedItem newsfeedItem = (NewsfeedItem) item;
        Intent intent = new Intent(this.activity, TrendsDetailActivity.class);
        intent.putExtra("type", newsfeedItem.getActivityType());
        intent.putExtra("data", newsfeedItem);
        // The list's position counts header views, so they are subtracted to get the index into
        // the feed data; with one header, a tap at position 3 sends 2.
        intent.putExtra("position", position - this.activity.listView.getHeaderViewsCount());
        this.activity.startActivityForResult(intent, 1000);
    }
}
