/*
 * Confirm button of the content delete dialog: closes the dialog if there is one, then asks the
 * activity to delete the content with id cid.
 */
package com.talsavan.telvara.activity;

import android.view.View;

/**
 * 删除确认框的确定键：关掉确认框并删除这条内容
 */
class ContentDeleteConfirmListener implements View.OnClickListener {
    private final ContentListActivity activity;
    private final int cid;

    ContentDeleteConfirmListener(ContentListActivity activity, int cid) {
        this.activity = activity;
        this.cid = cid;
    }

    @Override
    public void onClick(View v) {
        // confirmPopup may be null; the delete goes ahead either way.
        if (activity.confirmPopup != null) {
            activity.confirmPopup.dismiss();
        }
        activity.deleteContent(cid);
    }
}
