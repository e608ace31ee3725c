/*
 * Opens the association post screen for the feed item captured at construction, passing the item's
 * association id, post id and association name.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.telvara.model.NewsfeedItem;

/**
 * An association post in a feed item opens the post (SigNewsDetailActivity).
 */
class AssocPostsClickListener implements View.OnClickListener {

    final TrendsDetailActivity.AssocPostsViewHolder holder;
    private final NewsfeedItem item;

    AssocPostsClickListener(TrendsDetailActivity.AssocPostsViewHolder holder, NewsfeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Starts the screen from the tapped view's context, so the listener needs no activity
        // reference of its own.
        Intent intent = new Intent(v.getContext(), SigNewsDetailActivity.class);
        intent.putExtra("sigId", this.item.getSigId());
        intent.putExtra("sigActivityId", this.item.getSigActivityId());
        intent.putExtra("sigName", this.item.getSigName());
        v.getContext().startActivity(intent);
    }
}
