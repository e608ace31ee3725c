/*
 * Applies the cancel answer to the screen found through the task's enclosing instance. The sign-up
 * button becomes clickable again whatever the answer. A failed answer only shows a retry toast,
 * and a good one calls updateSignup with false.
 */
package com.android.telvara;

import android.widget.Toast;

/**
 * Takes the answer of cancelling the sign-up (SigEventCancelTask): the user leaves the attenders.
 */
class SigEventCancelResultRunnable implements Runnable {

    final SigEventDetailActivity.SigEventCancelTask task;
    private final String result;

    SigEventCancelResultRunnable(SigEventDetailActivity.SigEventCancelTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        SigEventDetailActivity activity = SigEventFetchResultRunnable.outer(this.task);
        // If no screen is found there is nothing to update, and the button stays unclickable.
        if (activity == null) {
            return;
        }
        activity.applyButton.setClickable(true);
        if (!SigEventSignupResultRunnable.isOk(this.result)) {
            Toast.makeText(activity, "取消报名失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.updateSignup(null, false);
        Toast.makeText(activity, "已取消报名", Toast.LENGTH_SHORT).show();
    }
}
