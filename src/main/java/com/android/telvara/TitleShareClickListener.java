/*
 * Builds a plain-text ACTION_SEND intent from the screen's title and address and opens the system
 * chooser.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * Shares the page's title and address with the apps that take text.
 */
class TitleShareClickListener implements View.OnClickListener {

    final NoticeBannerWebActivity activity;

    TitleShareClickListener(NoticeBannerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The web view's current address is preferred; pageUrl is used when there is no view or it
        // has no URL yet.
        String url = this.activity.webView != null && this.activity.webView.getUrl() != null
                ? this.activity.webView.getUrl() : this.activity.pageUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.pageTitle);
        // With a null title the text is just the address; e.g. title "News" and address u give
        // "News u".
        intent.putExtra(Intent.EXTRA_TEXT, (this.activity.pageTitle != null ? this.activity.pageTitle + " " : "") + url);
        this.activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
