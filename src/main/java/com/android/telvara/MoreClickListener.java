package com.android.telvara;

import android.view.View;

/**
 * The admin's "more" button opens the menu (top, delete) of the post.
 */
class MoreClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    MoreClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showPopupwindow(v);
    }
}
