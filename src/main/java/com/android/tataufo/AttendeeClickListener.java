/*
 * Opens the homepage of the member shown in one avatar slot, handing over that member's user id,
 * avatar path and sex.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.model.AssociationMember;

/**
 * One of the member avatars in the header opens that member's page.
 */
class AttendeeClickListener implements View.OnClickListener {

    final AssociationDetailActivity activity;
    /**
     * This avatar's position in the activity's members list, fixed when the listener is made.
     */
    private final int index;

    AttendeeClickListener(AssociationDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The list can hold fewer members than there are slots. For example, index 3 with two
        // members loaded makes the tap do nothing.
        if (this.index >= this.activity.members.size()) {
            return;
        }
        AssociationMember member = this.activity.members.get(this.index);
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", member.getUserid());
        intent.putExtra("ta_path", member.getHeadUrl());
        intent.putExtra("intent_user_sex", member.getSex());
        this.activity.startActivity(intent);
    }
}
