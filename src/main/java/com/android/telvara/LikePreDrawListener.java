package com.android.telvara;

import android.view.ViewTreeObserver;

/**
 * Once the likers' row has its width, sizes the avatars so that six fit in a row (five gaps of a
 * fifth of an avatar) and fills the row.
 */
class LikePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final TrendsDetailActivity activity;

    LikePreDrawListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        int width = this.activity.likeGroup.getWidth();
        if (width > 0 && this.activity.avatarSize == 0) {
            this.activity.likeGroup.getViewTreeObserver().removeOnPreDrawListener(this);
            this.activity.avatarSize = width / 7;
            this.activity.avatarMargin = this.activity.avatarSize / 5;
            this.activity.refreshLikeList();
        }
        return true;
    }
}
