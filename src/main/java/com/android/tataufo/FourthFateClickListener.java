package com.android.tataufo;

import android.view.View;

/**
 * Opens the homepage of the fourth fate card's match.
 */
class FourthFateClickListener implements View.OnClickListener {

    final NewFatesActivity activity;

    FourthFateClickListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FirstFateClickListener.openFate(this.activity, 3);
    }
}
