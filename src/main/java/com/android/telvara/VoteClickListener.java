package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * The vote panel of an association post opens the vote's page (its link) in the web view.
 */
class VoteClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    VoteClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String link = this.activity.sigNewsModel.getVoteLink();
        if (link == null || link.length() == 0) {
            return;
        }
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("webview_url", link);
        intent.putExtra("webview_title", this.activity.sigNewsModel.getVoteSubject());
        this.activity.startActivity(intent);
    }
}
