/*
 * Starts the tag search with the text of the tapped tag, so one listener instance is made for each
 * tag view.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * A tag of the friend opens the tag search with that tag.
 */
class FriendHomepageTagClickListener implements View.OnClickListener {

    final FriendHomepageActivity activity;
    private final TextView tagView;

    FriendHomepageTagClickListener(FriendHomepageActivity activity, TextView tagView) {
        this.activity = activity;
        this.tagView = tagView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SearchTagActivity.class);
        // The text is read when the tag is tapped, not when the listener is built, so a label
        // changed after binding is what gets searched.
        intent.putExtra("search_tag", this.tagView.getText().toString());
        this.activity.startActivity(intent);
    }
}
