/*
 * Runs a SearchTagActivity search for a tag view's text.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.TextView;

/**
 * A tag of a found user searches that tag.
 */
class TagViewClickListener implements View.OnClickListener {

    final SearchTagActivity activity;
    private final TextView tagView;

    TagViewClickListener(SearchTagActivity activity, TextView tagView) {
        this.activity = activity;
        this.tagView = tagView;
    }

    @Override
    public void onClick(View v) {
        // The text is read at tap time, not at construction, so the search uses whatever the view
        // shows when it is tapped.
        this.activity.search(this.tagView.getText().toString());
    }
}
