/*
 * Opens the report screen with REPORTFLAG 0, the activity's currentUserId under the userid key and
 * the homepage's userId under the pairid key.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * The chat homepage's "举报" button opens the report screen for this user.
 */
class ChatHomepageReportClickListener implements View.OnClickListener {

    final ChatHomepageActivity activity;

    ChatHomepageReportClickListener(ChatHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ReportAcitivity.class);
        intent.putExtra("REPORTFLAG", 0);
        // Both ids are converted to strings before they are put in the intent, so the report
        // screen gets them as strings, not numbers.
        intent.putExtra("intent_like_content_userid", String.valueOf(this.activity.currentUserId));
        intent.putExtra("intent_like_content_pairid", String.valueOf(this.activity.userId));
        this.activity.startActivity(intent);
    }
}
