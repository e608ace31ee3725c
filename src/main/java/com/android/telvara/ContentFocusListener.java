package com.android.telvara;

import android.view.View;

/**
 * The content getting focus shows how many characters it may still have.
 */
class ContentFocusListener implements View.OnFocusChangeListener {

    final PostDiscussionActivity2 activity;

    ContentFocusListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.updateContentCount();
        }
    }
}
