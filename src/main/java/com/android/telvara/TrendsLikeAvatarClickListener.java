/*
 * Each liker avatar gets its own listener that holds its position. A tap looks that position up in
 * the item's liker array and opens that user's home page with their id, avatar address and sex.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.FriendHomepageActivity;
import com.android.telvara.model.LikeUserInfo;

/**
 * The avatar of someone who liked the item opens that user's page.
 */
class TrendsLikeAvatarClickListener implements View.OnClickListener {

    final TrendsDetailActivity activity;
    private final int index;

    TrendsLikeAvatarClickListener(TrendsDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        LikeUserInfo[] likers = this.activity.newsfeedItem != null ? this.activity.newsfeedItem.getLikeUserInfos() : null;
        // The array is read at tap time. With no item, a null array, or an index past the end
        // (e.g. index 5 with 5 likers), the tap does nothing.
        if (likers == null || this.index >= likers.length) {
            return;
        }
        LikeUserInfo liker = likers[this.index];
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", liker.getUser_id());
        intent.putExtra("ta_path", liker.getAvatarurl());
        intent.putExtra("intent_user_sex", liker.getSex());
        this.activity.startActivity(intent);
    }
}
