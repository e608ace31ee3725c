/*
 * Starts the report screen for the homepage being viewed, with both ids attached.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * "举报" opens the report form about this user (REPORTFLAG 0).
 */
class SearchHomepageReportListener implements View.OnClickListener {

    final SearchHomepageActivity activity;

    SearchHomepageReportListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ReportAcitivity.class);
        // userId and hisId both go through String.valueOf, so the report screen receives them as
        // strings, not numbers.
        intent.putExtra("REPORTFLAG", 0);
        intent.putExtra("intent_like_content_userid", String.valueOf(this.activity.userId));
        intent.putExtra("intent_like_content_pairid", String.valueOf(this.activity.hisId));
        this.activity.startActivity(intent);
    }
}
