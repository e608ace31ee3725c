/*
 * Handles the yes button of the leave-without-publishing popup: it closes the popup when present
 * and finishes the event-creation activity, so whatever was typed into the form is lost.
 */
package com.android.telvara;

import android.view.View;

/**
 * "Leave without publishing?" answered yes: the form is dropped.
 */
class DiscardDialogListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    DiscardDialogListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popup != null) {
            this.activity.popup.dismiss();
        }
        this.activity.finish();
    }
}
