package com.android.telvara;

import android.view.View;

/**
 * "置顶" / "取消置顶" in the admin menu pins or unpins the post.
 */
class PopupTopClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    PopupTopClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.setTop(!this.activity.sigNewsModel.isTop());
    }
}
