/*
 * Forwards each WebView progress value to the activity's handler as MSG_PROGRESS, with the percent
 * in arg1. It keeps the activity's loading flag true until progress reaches 100.
 */
package com.android.telvara;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's loading progress to the loading text (WebLoadHandler.MSG_PROGRESS).
 */
class WebChromeProgressClient extends WebChromeClient {
    final NoticeBannerWebActivity activity;

    WebChromeProgressClient(NoticeBannerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.loading = newProgress < 100;
        Message msg = this.activity.timeoutHandler.obtainMessage(WebLoadHandler.MSG_PROGRESS, newProgress, 0);
        this.activity.timeoutHandler.sendMessage(msg);
    }
}
