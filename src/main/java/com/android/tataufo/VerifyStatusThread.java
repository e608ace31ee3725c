package com.android.tataufo;

import com.android.tataufo.util.PermissionUtil;

/**
 * Refreshes the user's verification state from the server (as the newsfeed's verify banner
 * does), then updates the mail activation button; both on the UI thread, where the request's
 * answer handler lives.
 */
class VerifyStatusThread extends Thread {

    final SchoolVerifyActivity activity;

    VerifyStatusThread(SchoolVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                PermissionUtil.refreshVerifyState(VerifyStatusThread.this.activity.userId, VerifyStatusThread.this.activity);
                VerifyStatusThread.this.activity.updateActivateButton();
            }
        });
    }
}
