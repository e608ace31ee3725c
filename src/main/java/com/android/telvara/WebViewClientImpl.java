package com.android.telvara;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web screen, reports a finished page, and turns a load error into the
 * error layer (WebViewHandler) with its code.
 */
class WebViewClientImpl extends WebViewClient {

    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setBlockNetworkImage(false);
        if (!this.activity.loadFailed) {
            this.activity.timeoutHandler.sendEmptyMessage(WebViewHandler.MSG_FINISHED);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.loadFailed = true;
        this.activity.errorCode = errorCode;
        this.activity.timeoutHandler.sendEmptyMessage(WebViewHandler.MSG_ERROR);
    }
}
