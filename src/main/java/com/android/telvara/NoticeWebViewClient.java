package com.android.telvara;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The notice page's client: links open in the same view, a finished page hides the loading
 * layer and a failed one shows the error page (WebLoadHandler).
 */
class NoticeWebViewClient extends WebViewClient {
    final NoticeBannerWebActivity activity;

    NoticeWebViewClient(NoticeBannerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.activity.errorCode == 0) {
            this.activity.timeoutHandler.sendEmptyMessage(WebLoadHandler.MSG_FINISHED);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.errorCode = errorCode;
        this.activity.errorMessage = description;
        this.activity.timeoutHandler.sendEmptyMessage(WebLoadHandler.MSG_ERROR);
    }
}
