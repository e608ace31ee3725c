/*
 * Sends the button through onBackPressed, so it behaves like the system back key.
 */
package com.android.tataufo;

import android.view.View;

/** The tag search's back button. */
class SearchTagBackClickListener implements View.OnClickListener {

    final SearchTagActivity activity;

    SearchTagBackClickListener(SearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
