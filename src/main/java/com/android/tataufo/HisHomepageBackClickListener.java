package com.android.tataufo;

import android.view.View;

/**
 * The match homepage's back button: does what the back key does.
 */
class HisHomepageBackClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    HisHomepageBackClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
