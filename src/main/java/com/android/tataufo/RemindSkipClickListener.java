/*
 * Leaves without a rating: canFinish is set, ratingMode is cleared, the reminder is dismissed if
 * present, and the activity finishes. No rating request is sent.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "不评分" in the rating reminder: leaves without rating.
 */
class RemindSkipClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    RemindSkipClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.canFinish = true;
        this.activity.ratingMode = false;
        if (this.activity.rateRemindPopup != null) {
            this.activity.rateRemindPopup.dismiss();
        }
        this.activity.finish();
    }
}
