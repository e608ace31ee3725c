package com.android.tataufo;

import android.view.View;

/**
 * "完成": takes a typed tag too, then saves the association's tags, or hands the tags back /
 * saves them as the user's.
 */
class EditTagFinishClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagFinishClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitInput();
        if (this.activity.association != null) {
            this.activity.saveIfChanged();
        } else {
            this.activity.submit();
        }
    }
}
