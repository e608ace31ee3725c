package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button: back in the page's history, else out of the screen.
 */
class WebTitleBackListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebTitleBackListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.webView != null && this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
        } else {
            this.activity.finish();
        }
    }
}
