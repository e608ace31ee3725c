package com.android.telvara;

import android.view.View;

/**
 * The author's avatar and name open the author's page.
 */
class HeaderClickListener implements View.OnClickListener {

    final TrendsDetailActivity activity;

    HeaderClickListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showAuthorPage();
    }
}
