/*
 * Changes the NoticeBannerWebActivity's views by message code, on the thread of the looper it is
 * bound to. Both finish and error remove the pending timeoutRunnable, so a late timeout cannot
 * override the result. Both also clear the loading flag.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The web screen's loading state: MSG_PROGRESS (arg1 = percent) updates the loading text,
 * MSG_FINISHED hides the loading layer, MSG_ERROR shows errorCode and errorMessage.
 */
class WebLoadHandler extends Handler {

    static final int MSG_PROGRESS = 1;
    static final int MSG_FINISHED = 2;
    static final int MSG_ERROR = 3;

    final NoticeBannerWebActivity activity;

    WebLoadHandler(NoticeBannerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_PROGRESS:
            // arg1 carries the percent; for example, 42 shows the loading hint followed by "42%".
            this.activity.loadingText.setText(this.activity.loadingHint + msg.arg1 + "%");
            break;
        case MSG_FINISHED:
            removeCallbacks(this.activity.timeoutRunnable);
            this.activity.firstLoad = false;
            this.activity.loading = false;
            this.activity.topLayer.setVisibility(View.GONE);
            break;
        case MSG_ERROR:
            removeCallbacks(this.activity.timeoutRunnable);
            this.activity.loading = false;
            this.activity.topLayer.setVisibility(View.VISIBLE);
            // On error the top layer stays visible, but its progress bar and text are cleared so
            // the error layout shows on it.
            this.activity.loadingBar.setVisibility(View.GONE);
            this.activity.loadingText.setText("");
            this.activity.errorLayout.setVisibility(View.VISIBLE);
            this.activity.errorCodeView.setText(String.valueOf(this.activity.errorCode));
            this.activity.errorDetailView.setText(this.activity.errorMessage);
            // The tap listener is attached to the error layout only once an error has been shown.
            this.activity.errorLayout.setOnClickListener(this.activity.clickListener);
            break;
        default:
            break;
        }
    }
}
