/*
 * Drives VerifyByImageActivity's submit flow on the UI thread: message 1 continues with
 * fetchVerifyData when fromNewVerify is set and otherwise finishes, 5 finishes, and 2, 4 and 6
 * restore the done button so the user can try again.
 */
package com.android.telvara;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * The picture verification's handler: 1 photos sent (then, for a school being added, its
 * verification is tied to them: 5 / 6), 2 and 4 sending failed.
 */
class ImageActivityHandler extends Handler {

    final VerifyByImageActivity activity;

    ImageActivityHandler(VerifyByImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (this.activity.fromNewVerify) {
                this.activity.fetchVerifyData();
            } else {
                done();
            }
            break;
        case 5:
            done();
            break;
        case 2:
        case 4:
        case 6:
            // Hides the progress, restores the finish label and makes the done view clickable
            // again so the user can resubmit.
            this.activity.doneProgress.setVisibility(View.GONE);
            this.activity.doneText.setText(R.string.finish);
            this.activity.findViewById(R.id.vby_img_done).setClickable(true);
            Toast.makeText(this.activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * Finishes with RESULT_OK after hiding the progress and showing the success toast.
     */
    private void done() {
        this.activity.doneProgress.setVisibility(View.GONE);
        Toast.makeText(this.activity, R.string.submit_suc, Toast.LENGTH_SHORT).show();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
