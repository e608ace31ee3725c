package com.android.tataufo;

import android.view.View;

/**
 * Opens the homepage of the second fate card's match.
 */
class SecondFateClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    SecondFateClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FirstFateClickListener.openFate(this.activity, 1);
    }
}
