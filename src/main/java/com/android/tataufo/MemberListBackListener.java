package com.android.tataufo;

import android.view.View;

/**
 * The title bar's back button; onBackPressed returns the changed member list.
 */
class MemberListBackListener implements View.OnClickListener {

    final AssMemDetailsActivity activity;

    MemberListBackListener(AssMemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
