package com.android.telvara;

import android.view.View;

/**
 * The description getting focus clears its error mark and is scrolled into view above the
 * keyboard (ScrollHandler, message 900).
 */
class DescriptionFocusListener implements View.OnFocusChangeListener {

    final CreateSigEventActivity activity;

    DescriptionFocusListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.descInput.setError(null);
            this.activity.scrollPending = true;
            this.activity.scrollHandler.sendEmptyMessageDelayed(900, 300);
        }
    }
}
