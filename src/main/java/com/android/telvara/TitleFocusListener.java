package com.android.telvara;

import android.view.View;

/**
 * The title getting focus shows how many characters it may still have.
 */
class TitleFocusListener implements View.OnFocusChangeListener {

    final PostDiscussionActivity2 activity;

    TitleFocusListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.updateTitleCount();
        }
    }
}
