package com.android.telvara;

import android.view.ViewTreeObserver;

/**
 * Once the like row is measured, its avatars are laid out again for the width it got.
 */
class LikeGroupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SigNewsDetailActivity activity;

    LikeGroupPreDrawListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        this.activity.likeGroup.getViewTreeObserver().removeOnPreDrawListener(this);
        this.activity.updateLikeAvatars();
        return true;
    }
}
