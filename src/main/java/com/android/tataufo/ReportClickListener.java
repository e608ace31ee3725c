/*
 * Starts the report screen for the user shown on a chat or friend homepage. Each constructor
 * stores the activity twice: once as the plain Activity that starts the screen, and once as its
 * own type, with the other type's field left null. onClick reads the current and target user ids
 * from whichever field is set.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * "举报" on a user's page opens the report form about that user (REPORTFLAG 0).
 */
class ReportClickListener implements View.OnClickListener {

    final Activity activity;
    private final ChatHomepageActivity chatHomepageActivity;
    private final FriendHomepageActivity friendHomepageActivity;

    ReportClickListener(ChatHomepageActivity activity) {
        this.activity = activity;
        this.chatHomepageActivity = activity;
        this.friendHomepageActivity = null;
    }

    ReportClickListener(FriendHomepageActivity activity) {
        this.activity = activity;
        this.chatHomepageActivity = null;
        this.friendHomepageActivity = activity;
    }

    @Override
    public void onClick(View v) {
        long currentUserId;
        long targetUserId;
        if (this.chatHomepageActivity != null) {
            currentUserId = this.chatHomepageActivity.currentUserId;
            targetUserId = this.chatHomepageActivity.userId;
        } else {
            currentUserId = this.friendHomepageActivity.currentUserId;
            targetUserId = this.friendHomepageActivity.targetUserId;
        }
        Intent intent = new Intent(this.activity, ReportAcitivity.class);
        intent.putExtra("REPORTFLAG", 0);
        // Both ids are sent as strings, and the target user's id goes under the pairid key, e.g.
        // target 42 becomes "42".
        intent.putExtra("intent_like_content_userid", String.valueOf(currentUserId));
        intent.putExtra("intent_like_content_pairid", String.valueOf(targetUserId));
        this.activity.startActivity(intent);
    }
}
