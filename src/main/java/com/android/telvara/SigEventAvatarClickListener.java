/*
 * Opens the homepage of the event's creator from the creator's avatar, passing the creator's id,
 * avatar path and sex as extras.
 */
package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.FriendHomepageActivity;

import android.view.View;

/**
 * The creator's avatar opens the creator's page.
 */
class SigEventAvatarClickListener implements View.OnClickListener {

    final SigEventDetailActivity activity;

    SigEventAvatarClickListener(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Before the fetch answer has set eventDetail, or when the event has no creator, the tap
        // does nothing.
        if (this.activity.eventDetail == null || this.activity.eventDetail.getEventCreatedUser() == null) {
            return;
        }
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", this.activity.eventDetail.getEventCreatedUser().getUserid());
        intent.putExtra("ta_path", this.activity.eventDetail.getEventCreatedUser().getAvatar());
        intent.putExtra("intent_user_sex", this.activity.eventDetail.getEventCreatedUser().getSex());
        this.activity.startActivity(intent);
    }
}
