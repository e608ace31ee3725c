/*
 * Opens ChooseAnotherFateActivity from the edit screen with no extras. It does not ask for a
 * result, so nothing comes back to this activity.
 */
package com.android.tataufo;

import android.content.Intent;

import com.android.telvara.ChooseAnotherFateActivity;

import android.view.View;

/**
 * "换一个": chooses another fate by a trait.
 */
class ChooseAnotherClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    ChooseAnotherClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, ChooseAnotherFateActivity.class));
    }
}
