/*
 * Empties SearchTagActivity's search box when the clear button is tapped.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Clears the search box.
 */
class ClearClickListener implements View.OnClickListener {

    final SearchTagActivity activity;

    ClearClickListener(SearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchBox.setText("");
    }
}
