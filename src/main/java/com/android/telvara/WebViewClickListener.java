/*
 * Puts the NoticeBannerWebActivity back into its loading look before the reload. The error layer
 * is hidden and the loading layer and bar are shown at 0%. The stored error code and message are
 * cleared, so a later MSG_ERROR shows fresh values.
 */
package com.android.telvara;

import android.view.View;

/**
 * A tap on the error page loads the page again.
 */
class WebViewClickListener implements View.OnClickListener {

    final NoticeBannerWebActivity activity;

    WebViewClickListener(NoticeBannerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.errorLayout.setVisibility(View.GONE);
        this.activity.topLayer.setVisibility(View.VISIBLE);
        this.activity.loadingBar.setVisibility(View.VISIBLE);
        this.activity.loadingText.setText(this.activity.loadingHint + "0%");
        this.activity.errorCode = 0;
        this.activity.errorMessage = "";
        this.activity.loadPage();
    }
}
