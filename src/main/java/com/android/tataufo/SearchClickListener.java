/*
 * Searches with the search box text trimmed of surrounding spaces; an empty box still calls search
 * with an empty string.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "搜索" searches the typed tag.
 */
class SearchClickListener implements View.OnClickListener {

    final SearchTagActivity activity;

    SearchClickListener(SearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.search(this.activity.searchBox.getText().toString().trim());
    }
}
