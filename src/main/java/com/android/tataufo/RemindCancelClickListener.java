/*
 * Only dismisses the rating reminder, if it exists. Unlike the skip and rate buttons, it leaves
 * canFinish and ratingMode unchanged and does not finish the activity.
 */
package com.android.tataufo;

import android.view.View;

/**
 * "取消" in the rating reminder: stays on the page.
 */
class RemindCancelClickListener implements View.OnClickListener {

    final HisHomepageEditActivity activity;

    RemindCancelClickListener(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.rateRemindPopup != null) {
            this.activity.rateRemindPopup.dismiss();
        }
    }
}
