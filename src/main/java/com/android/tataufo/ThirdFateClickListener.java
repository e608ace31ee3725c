package com.android.tataufo;

import android.view.View;

/**
 * Opens the homepage of the third fate card's match.
 */
class ThirdFateClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    ThirdFateClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FirstFateClickListener.openFate(this.activity, 2);
    }
}
