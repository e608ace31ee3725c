/*
 * Starts the tag search with the text of the tag view given at construction. The text is read at
 * tap time, so whatever the view shows then is searched.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.tataufo.SearchTagActivity;

/**
 * A tag in the item opens the tag search with that tag.
 */
class TagClickListener implements View.OnClickListener {

    final TrendsDetailActivity activity;
    private final TextView tagView;

    TagClickListener(TrendsDetailActivity activity, TextView tagView) {
        this.activity = activity;
        this.tagView = tagView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SearchTagActivity.class);
        intent.putExtra("search_tag", this.tagView.getText().toString());
        this.activity.startActivity(intent);
    }
}
