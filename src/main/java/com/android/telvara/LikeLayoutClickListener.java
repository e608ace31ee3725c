package com.android.telvara;

import android.view.View;

/**
 * Likes the item or takes the like back: flips isLike, the count and the user's avatar among the
 * likers; the changed item goes back to the feed (refresh_back). The code names no address for
 * liking a feed item.
 */
class LikeLayoutClickListener implements View.OnClickListener {

    final TrendsDetailActivity activity;

    LikeLayoutClickListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean like = !this.activity.newsfeedItem.isLike();
        int count = this.activity.newsfeedItem.getTotalLikeCount() + (like ? 1 : -1);
        this.activity.newsfeedItem.setLike(like);
        this.activity.newsfeedItem.setTotalLikeCount(Math.max(count, 0));
        this.activity.likeCountText.setText(this.activity.newsfeedItem.getTotalLikeCount() + "");
        this.activity.updateLikeState();
        this.activity.toggleLikeUser();
        this.activity.refreshBack = true;
    }
}
