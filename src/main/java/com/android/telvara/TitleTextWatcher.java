package com.android.telvara;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters the title may still have as it is typed.
 */
class TitleTextWatcher implements TextWatcher {

    final PostDiscussionActivity2 activity;

    TitleTextWatcher(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.updateTitleCount();
    }
}
