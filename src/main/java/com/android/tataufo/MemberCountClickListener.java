/*
 * Hands the tap to the activity's openMemberDetails.
 */
package com.android.tataufo;


import android.view.View;

/**
 * The member count opens the member list.
 */
class MemberCountClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    MemberCountClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openMemberDetails();
    }
}
