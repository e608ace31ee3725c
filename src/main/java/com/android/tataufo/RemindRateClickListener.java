/*
 * Rates from the reminder. A rating below one whole star only shows a toast. Otherwise the page's
 * own rating bar is set to the same stars, the rating is sent with flag 1, the leave flags are
 * set, the reminder is closed and the activity finishes.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * "评分" in the rating reminder: sends the stars given there and leaves the page.
 */
class RemindRateClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;
    private final RatingBar remindBar;

    RemindRateClickListener(HisHomepageEditActivity activity, RatingBar remindBar) {
        this.activity = activity;
        this.remindBar = remindBar;
    }

    @Override
    public void onClick(View v) {
        // The cast drops any fraction, so 2.5 stars are sent as 2 and 0.5 stars count as no
        // rating.
        int stars = (int) this.remindBar.getRating();
        if (stars <= 0) {
            Toast.makeText(this.activity, "请先给Ta评分哦", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.ratingBar.setRating(stars);
        this.activity.requestRating(stars, 1);
        this.activity.canFinish = true;
        this.activity.ratingMode = false;
        if (this.activity.rateRemindPopup != null) {
            this.activity.rateRemindPopup.dismiss();
        }
        this.activity.finish();
    }
}
