package com.android.tataufo;

import android.view.View;

/**
 * "重选": asks for this fate to be picked again (the repick request of doProgress).
 */
class RepickClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    RepickClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.doProgress();
    }
}
