/*
 * Handles the confirm button of the delete-comment popup: it closes the popup when one is open,
 * then asks the activity to delete whichever comment it currently holds as chosen.
 */
package com.android.telvara;

import android.view.View;

/**
 * "确定" of the delete-comment popup deletes the comment chosen.
 */
class DeleteConfirmListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    DeleteConfirmListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.deleteComment(this.activity.currentComment);
    }
}
