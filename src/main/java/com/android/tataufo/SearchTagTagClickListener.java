/*
 * One listener is made per common tag, holding the tag text given when it was created.
 */
package com.android.tataufo;

import android.view.View;

/** A common tag of the tag search: searches it. */
class SearchTagTagClickListener implements View.OnClickListener {

    final SearchTagActivity activity;
    private final String tag;

    SearchTagTagClickListener(SearchTagActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // The box is filled before searching, so it displays the tag being searched.
        this.activity.searchBox.setText(this.tag);
        this.activity.search(this.tag);
    }
}
