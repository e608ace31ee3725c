package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * The first way: a photo of the student card (request 101).
 */
class PathImage1ClickListener implements View.OnClickListener {

    final VerifyPathActivity activity;

    PathImage1ClickListener(VerifyPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, VerifyByImageActivity.class);
        intent.putExtra("path", 1);
        PathImage1ClickListener.putVerifyExtras(this.activity, intent);
        this.activity.startActivityForResult(intent, 101);
    }

    /** The school verification being added, when the screen was opened for one. */
    static void putVerifyExtras(VerifyPathActivity activity, Intent intent) {
        if (activity.fromNewVerify) {
            intent.putExtra("from_new_verify", true);
            intent.putExtra("from_new_verify_id", activity.verifyId);
            intent.putExtra("from_new_verify_school", activity.school);
        }
    }
}
