/*
 * Clears the error mark on the event subject field when it gains focus; losing focus leaves any
 * mark as it is.
 */
package com.android.telvara;

import android.view.View;

/**
 * The subject getting focus clears its error mark.
 */
class SubjectFocusListener implements View.OnFocusChangeListener {

    final CreateSigEventActivity activity;

    SubjectFocusListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.subjectInput.setError(null);
        }
    }
}
