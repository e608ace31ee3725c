/*
 * Passes the activity's bannerItem to handleBannerClick; the item is read when the click happens,
 * not when the listener is built.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Opens what the banner image points at.
 */
class PopupImageClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    PopupImageClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleBannerClick(this.activity.bannerItem);
    }
}
