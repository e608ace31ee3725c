package com.android.telvara;

/**
 * Posted 15 seconds after a load starts: a page that has not finished by then is stopped and
 * shown as failed (WebViewHandler).
 */
class WebViewLoadTimeoutTask implements Runnable {

    final WebViewActivity activity;

    WebViewLoadTimeoutTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.loaded) {
            return;
        }
        this.activity.webView.stopLoading();
        this.activity.loadFailed = true;
        this.activity.errorCode = -8;
        this.activity.timeoutHandler.sendEmptyMessage(WebViewHandler.MSG_ERROR);
    }
}
