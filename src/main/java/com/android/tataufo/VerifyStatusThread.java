package com.android.tataufo;

import com.android.tataufo.util.PermissionUtil;

/**
 * Refreshes the user's verification state from the server (as the newsfeed's verify banner
 * does), then updates the mail activation button on the UI thread.
 */
class VerifyStatusThread extends Thread {

    final SchoolVerifyActivity activity;

    VerifyStatusThread(SchoolVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            PermissionUtil.refreshVerifyState(this.activity.userId, this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                VerifyStatusThread.this.activity.updateActivateButton();
            }
        });
    }
}
