package com.android.telvara;

import android.view.View;

/**
 * "Failed, tap to retry" under the member grid loads the selected day again.
 */
class RetryListener implements View.OnClickListener {

    final AssocCheckInDetailActivity activity;

    RetryListener(AssocCheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateSelectedDay();
    }
}
