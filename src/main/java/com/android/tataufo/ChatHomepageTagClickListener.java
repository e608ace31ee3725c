/*
 * Opens the tag search screen and passes the tag's text under the "search_tag" extra.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * A tag on the chat homepage opens the tag search with that tag.
 */
class ChatHomepageTagClickListener implements View.OnClickListener {

    final ChatHomepageActivity activity;
    private final String tag;

    ChatHomepageTagClickListener(ChatHomepageActivity activity, TextView tagView) {
        this.activity = activity;
        // The text is read once, when the listener is built. Later changes to the TextView do not
        // change what a tap searches for.
        this.tag = tagView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SearchTagActivity.class);
        intent.putExtra("search_tag", this.tag);
        this.activity.startActivity(intent);
    }
}
