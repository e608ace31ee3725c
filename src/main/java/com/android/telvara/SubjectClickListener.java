package com.android.telvara;

import android.view.View;

/**
 * A tap on the subject clears its error mark.
 */
class SubjectClickListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    SubjectClickListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.subjectInput.setError(null);
    }
}
