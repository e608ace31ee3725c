/*
 * Handles a tap on a tag. Inside SearchTagActivity it puts the tag in the search box and runs the
 * search on the same screen; from any other screen it starts SearchTagActivity with the tag in the
 * "search_tag" extra. The homepage constructors read the tag text once, when the listener is
 * built.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * A tag: on a homepage it opens the tag search with that tag; on the tag search it searches it.
 */
class TagClickListener implements View.OnClickListener {

    final Activity activity;
    private final String tag;

    TagClickListener(ChatHomepageActivity activity, TextView tagView) {
        this.activity = activity;
        // The text is copied here, so a later change to the TextView does not change what a tap
        // searches for.
        this.tag = tagView.getText().toString();
    }

    TagClickListener(HisHomepageEditActivity activity, TextView tagView) {
        this.activity = activity;
        this.tag = tagView.getText().toString();
    }

    TagClickListener(MyHomepageEditActivity activity, TextView tagView) {
        this.activity = activity;
        this.tag = tagView.getText().toString();
    }

    TagClickListener(SearchTagActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        if (this.activity instanceof SearchTagActivity) {
            SearchTagActivity searchActivity = (SearchTagActivity) this.activity;
            searchActivity.searchBox.setText(this.tag);
            searchActivity.search(this.tag);
            return;
        }
        Intent intent = new Intent(this.activity, SearchTagActivity.class);
        intent.putExtra("search_tag", this.tag);
        this.activity.startActivity(intent);
    }
}
