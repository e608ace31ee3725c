/*
 * Checks the input before posting the thread.
 */
package com.android.telvara;

import android.widget.Toast;
import android.view.View;

/**
 * "完成": posts the thread once title and content are filled.
 */
class FinishClickListener implements View.OnClickListener {

    final PostDiscussionActivity2 activity;

    FinishClickListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If the input is not valid, a toast is shown and nothing is submitted.
        if (!this.activity.isInputValid()) {
            Toast.makeText(this.activity, "标题和内容都不能为空哦", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.submitPost();
    }
}
