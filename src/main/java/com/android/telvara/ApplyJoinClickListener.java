package com.android.telvara;

import android.view.View;

/**
 * "申请加入" under a post of an association the user is not in.
 */
class ApplyJoinClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    ApplyJoinClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.applyToJoin(this.activity.sigId);
    }
}
