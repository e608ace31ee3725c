/*
 * Hides the error layout, shows the loading layer and hint again, and reloads through loadUrl.
 */
package com.android.telvara;

import android.view.View;

/**
 * "点击重试" loads the page again after a failure.
 */
class RetryClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    RetryClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.errorLayout.setVisibility(View.GONE);
        this.activity.topLayer.setVisibility(View.VISIBLE);
        this.activity.loadingBar.setVisibility(View.VISIBLE);
        this.activity.loadingText.setText(this.activity.loadingHint);
        // With its listener cleared, a tap on the hint does nothing while loading.
        this.activity.loadingText.setOnClickListener(null);
        // The flags go back to their first-load state before loadUrl runs.
        this.activity.firstLoad = true;
        this.activity.loaded = false;
        this.activity.loadUrl();
    }
}
