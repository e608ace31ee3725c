/*
 * Hands a tap to HisHomepageEditActivity.submitPair, which does the pairing request; the listener
 * keeps no state of its own.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "喜欢": asks to pair with this fate.
 */
class LikeClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    LikeClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitPair();
    }
}
