/*
 * Finishes FriendManageActivity when the title bar's back button is pressed, without setting any
 * result.
 */
package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button.
 */
class FriendManageBackListener implements View.OnClickListener {

    final FriendManageActivity activity;

    FriendManageBackListener(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
