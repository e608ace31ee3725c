package com.android.telvara;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web screen's page progress: the loading text shows the percentage, and a page that reaches
 * 100% (without a failure) is reported finished to WebViewHandler.
 */
class WebChromeClientImpl extends WebChromeClient {

    final WebViewActivity activity;

    WebChromeClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (this.activity.loadFailed) {
            return;
        }
        if (newProgress >= 100) {
            this.activity.timeoutHandler.sendEmptyMessage(WebViewHandler.MSG_FINISHED);
        } else if (this.activity.firstLoad) {
            this.activity.loadingText.setText(this.activity.loadingHint + newProgress + "%");
        }
        super.onProgressChanged(view, newProgress);
    }
}
