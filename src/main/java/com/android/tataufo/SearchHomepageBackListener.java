/*
 * Sends the title bar's back tap through the activity's standard onBackPressed handling.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class SearchHomepageBackListener implements View.OnClickListener {

    final SearchHomepageActivity activity;

    SearchHomepageBackListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
