/*
 * Closes the delete prompt, then asks the activity to delete the reply it has selected; the choice
 * itself lives on the activity, not in this listener.
 */
package com.android.telvara;

import android.view.View;

/**
 * "确定" in the delete prompt: deletes the chosen reply.
 */
class ReplyDeleteConfirmListener implements View.OnClickListener {

    final TrendsDetailActivity activity;

    ReplyDeleteConfirmListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.deleteSelectedReply();
    }
}
