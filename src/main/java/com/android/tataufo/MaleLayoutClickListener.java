/*
 * Selects male (sex 1). It does nothing if male is already chosen. Otherwise it swaps the images,
 * animates the male selection and, only when female was chosen before, the female deselection,
 * then refreshes the done button and returns the result.
 */
package com.android.tataufo;

import android.view.View;

/**
 * Chooses male as the sex, with the switch animation.
 */
class MaleLayoutClickListener implements View.OnClickListener {

    final NewRegistSchoolActivity activity;

    MaleLayoutClickListener(NewRegistSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.sex == 1) {
            return;
        }
        // sex -1 means nothing chosen yet, so there is no female selection to animate away.
        boolean wasOther = this.activity.sex != -1;
        this.activity.sex = 1;
        this.activity.maleSelectedImage.setVisibility(View.VISIBLE);
        this.activity.maleUnselectedImage.setVisibility(View.GONE);
        this.activity.maleSelectedImage.startAnimation(this.activity.maleSelectAnim);
        this.activity.femaleSelectedImage.setVisibility(View.GONE);
        this.activity.femaleUnselectedImage.setVisibility(View.VISIBLE);
        if (wasOther) {
            this.activity.femaleUnselectedImage.startAnimation(this.activity.femaleUnselectAnim);
        }
        this.activity.updateDoneButton();
        this.activity.returnResult();
    }
}
