/*
 * Sends the title bar's back tap through the activity's onBackPressed, the same handling the
 * device back key gets.
 */
package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button.
 */
class RequestListBackListener implements View.OnClickListener {

    final AssRequestMemberList activity;

    RequestListBackListener(AssRequestMemberList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
