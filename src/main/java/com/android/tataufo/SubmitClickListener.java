/*
 * Checks the join reason and hands it to ApplyToJoinActivity.applyToJoin.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Toast;

/**
 * The submit button of ApplyToJoinActivity: sends the join reason.
 */
class SubmitClickListener implements View.OnClickListener {

    final ApplyToJoinActivity applyActivity;

    SubmitClickListener(ApplyToJoinActivity activity) {
        this.applyActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Because of trim(), a reason of only spaces counts as empty, so it is refused with a
        // toast and nothing is sent.
        String reason = this.applyActivity.reasonInput.getText().toString().trim();
        if (reason.length() == 0) {
            Toast.makeText(this.applyActivity, "请填写申请理由", Toast.LENGTH_SHORT).show();
            return;
        }
        this.applyActivity.applyToJoin(reason);
    }
}
