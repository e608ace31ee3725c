/*
 * Switches the registration screen's sex to female: 0 means female, and -1 means nothing chosen
 * yet. It then refreshes the done button and reports the result.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Chooses female as the sex, with the switch animation.
 */
class FemaleLayoutClickListener implements View.OnClickListener {

    final NewRegistSchoolActivity activity;

    FemaleLayoutClickListener(NewRegistSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap when female is already chosen changes nothing and plays no animation.
        if (this.activity.sex == 0) {
            return;
        }
        // True only when male was chosen before. From -1 there is no male selection to animate
        // away.
        boolean wasOther = this.activity.sex != -1;
        this.activity.sex = 0;
        this.activity.femaleSelectedImage.setVisibility(View.VISIBLE);
        this.activity.femaleUnselectedImage.setVisibility(View.GONE);
        this.activity.femaleSelectedImage.startAnimation(this.activity.femaleSelectAnim);
        this.activity.maleSelectedImage.setVisibility(View.GONE);
        this.activity.maleUnselectedImage.setVisibility(View.VISIBLE);
        if (wasOther) {
            this.activity.maleUnselectedImage.startAnimation(this.activity.maleUnselectAnim);
        }
        this.activity.updateDoneButton();
        this.activity.returnResult();
    }
}
