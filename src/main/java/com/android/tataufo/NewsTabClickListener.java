/*
 * Clicking the news tab switches the association detail screen to tab 0 by calling the activity's
 * switchTab.
 */
package com.android.tataufo;


import android.view.View;

/**
 * Shows the association's news.
 */
class NewsTabClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    NewsTabClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.switchTab(0);
    }
}
