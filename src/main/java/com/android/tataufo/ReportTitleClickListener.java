/*
 * Starts the report screen for the user and pair this activity currently shows, passing both ids
 * as strings together with report flag 0.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * "举报" opens the report form about this fate (REPORTFLAG 0).
 */
class ReportTitleClickListener implements View.OnClickListener {

    /**
     * Its userId and pairId are read at click time, so the values current at the tap are sent.
     */
    final HisHomepageEditActivity activity;

    ReportTitleClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ReportAcitivity.class);
        intent.putExtra("REPORTFLAG", 0);
        intent.putExtra("intent_like_content_userid", String.valueOf(this.activity.userId));
        intent.putExtra("intent_like_content_pairid", String.valueOf(this.activity.pairId));
        this.activity.startActivity(intent);
    }
}
