/*
 * Builds an association that holds only the id and name taken from the feed item. It passes that
 * object to the association detail screen as the curAssociation extra. The object's other fields
 * stay at their defaults.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.AssocDetailActivity;
import com.android.telvara.model.Association;
import com.android.telvara.model.NewsfeedItem;

/**
 * The association name above an association post opens the association.
 */
class AssocPostsFromClickListener implements View.OnClickListener {

    final TrendsDetailActivity.AssocPostsViewHolder holder;
    private final NewsfeedItem item;

    AssocPostsFromClickListener(TrendsDetailActivity.AssocPostsViewHolder holder, NewsfeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Association association = new Association();
        association.setId(this.item.getSigId());
        association.setName(this.item.getSigName());
        Intent intent = new Intent(v.getContext(), AssocDetailActivity.class);
        // The association object travels inside the intent, so Association must be a type that an
        // intent extra accepts.
        intent.putExtra("curAssociation", association);
        v.getContext().startActivity(intent);
    }
}
