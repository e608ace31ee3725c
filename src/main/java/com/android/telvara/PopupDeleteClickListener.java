package com.android.telvara;

import android.view.View;
import android.widget.Toast;

/**
 * "删除" in the admin menu. The code names no address that deletes an association post, so the
 * menu closes and the admin is told it failed.
 */
class PopupDeleteClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    PopupDeleteClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        Toast.makeText(this.activity, "删除失败", Toast.LENGTH_SHORT).show();
    }
}
