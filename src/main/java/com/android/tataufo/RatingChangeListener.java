package com.android.tataufo;

import android.widget.RatingBar;

/**
 * Stars given on the page are sent at once (flag 0, from the page itself).
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    final HisHomepageEditActivity activity;

    RatingChangeListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (!fromUser || rating <= 0) {
            return;
        }
        this.activity.requestRating((int) rating, 0);
        this.activity.canFinish = true;
        this.activity.ratingMode = false;
    }
}
