package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button (asks before dropping a started event).
 */
class CreateSigEventBackClickListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    CreateSigEventBackClickListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
