package com.android.telvara;

import android.view.View;

/**
 * A tap on the description clears its error mark and scrolls it into view above the keyboard.
 */
class DescriptionClickListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    DescriptionClickListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.descInput.setError(null);
        this.activity.scrollPending = true;
        this.activity.scrollHandler.sendEmptyMessageDelayed(900, 300);
    }
}
