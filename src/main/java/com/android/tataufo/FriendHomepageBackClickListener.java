/*
 * Back button of FriendHomepageActivity: it finishes the screen with no result set.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class FriendHomepageBackClickListener implements View.OnClickListener {

    final FriendHomepageActivity activity;

    FriendHomepageBackClickListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
