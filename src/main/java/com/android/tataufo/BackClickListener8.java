package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class BackClickListener8 implements View.OnClickListener {

    final FriendHomepageActivity activity;

    BackClickListener8(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
