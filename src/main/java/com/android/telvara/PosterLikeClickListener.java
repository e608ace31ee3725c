package com.android.telvara;

import android.view.View;

/**
 * The post's like button likes it, or takes the like back.
 */
class PosterLikeClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    PosterLikeClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleLike(this.activity.sigNewsModel.getIsLike() != 1);
    }
}
