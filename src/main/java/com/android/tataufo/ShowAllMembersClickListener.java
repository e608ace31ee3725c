/*
 * Sends every click to AssocDetailActivity.openMemberDetails, which does the navigation.
 */
package com.android.tataufo;


import android.view.View;

/**
 * "All members" opens the member list.
 */
class ShowAllMembersClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    ShowAllMembersClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openMemberDetails();
    }
}
