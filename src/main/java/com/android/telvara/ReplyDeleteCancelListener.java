/*
 * Closes the delete prompt and resets replyIndex to -1, so no reply is left chosen for deletion.
 */
package com.android.telvara;

import android.view.View;

/**
 * "取消" in the delete prompt: keeps the reply.
 */
class ReplyDeleteCancelListener implements View.OnClickListener {

    final TrendsDetailActivity activity;

    ReplyDeleteCancelListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // popupWindow may be null, so it is dismissed only when present.
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.replyIndex = -1;
    }
}
