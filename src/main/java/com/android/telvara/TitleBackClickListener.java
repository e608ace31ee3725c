package com.android.telvara;

import android.view.View;

/**
 * The title bar's back button: back in the page's history, else out of the screen.
 */
class TitleBackClickListener implements View.OnClickListener {

    final NoticeBannerWebActivity activity;

    TitleBackClickListener(NoticeBannerWebActivity activity) {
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
