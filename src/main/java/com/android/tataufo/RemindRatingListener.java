/*
 * Enables the reminder's rate text once the rating is above zero, and greys it with the hint color
 * otherwise. It acts on every change, whether it comes from the user or from code.
 */
package com.android.tataufo;

import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Stars given in the rating reminder make its "评分" usable.
 */
class RemindRatingListener implements RatingBar.OnRatingBarChangeListener {

    final HisHomepageEditActivity activity;
    private final TextView doRateText;

    RemindRatingListener(HisHomepageEditActivity activity, TextView doRateText) {
        this.activity = activity;
        this.doRateText = doRateText;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        boolean rated = rating > 0;
        this.doRateText.setEnabled(rated);
        this.doRateText.setTextColor(this.activity.getResources().getColor(rated ? R.color.telvara_blue : R.color.hint_color));
    }
}
