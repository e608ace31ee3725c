package com.android.tataufo;

import android.view.View;

/**
 * The info / timeline / gallery tabs (bar and list-header copy share the view ids).
 */
class SearchHomepageTabClickListener implements View.OnClickListener {

    final SearchHomepageActivity activity;

    SearchHomepageTabClickListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info) {
            this.activity.switchTab(0);
        } else if (id == R.id.timeline) {
            this.activity.switchTab(1);
        } else if (id == R.id.gallery) {
            this.activity.switchTab(2);
        }
    }
}
