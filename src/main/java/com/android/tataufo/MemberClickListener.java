/*
 * Opens FriendHomepageActivity for the member given to this listener, passing the user id, avatar
 * URL and sex as extras.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.android.telvara.model.AssociationMember;

/**
 * A member's avatar on the association card opens that member's page.
 */
class MemberClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;
    /**
     * The member whose page this listener opens.
     */
    private final AssociationMember member;

    MemberClickListener(AssocDetailActivity activity, AssociationMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", this.member.getUserid());
        intent.putExtra("ta_path", this.member.getHeadUrl());
        intent.putExtra("intent_user_sex", this.member.getSex());
        this.activity.startActivity(intent);
    }
}
