/*
 * Confirm button of the post delete dialog: closes the dialog if there is one, then asks the
 * activity to delete the post by its id.
 */
package com.talsavan.telvara.activity;

import android.view.View;

/**
 * 删除确认框的确定键：关掉确认框并删除这个帖子
 */
class ConfirmDeleteListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final int posterId;

    ConfirmDeleteListener(DiscoveryActivity activity, int posterId) {
        this.activity = activity;
        this.posterId = posterId;
    }

    @Override
    public void onClick(View v) {
        // popupWindow may be null; the delete goes ahead either way.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        activity.deleteContent(posterId);
    }
}
