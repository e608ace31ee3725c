/*
 * Opens the homepage of the liker at index in the post's like list, passing that user's id, avatar
 * url and sex as extras to FriendHomepageActivity.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.FriendHomepageActivity;
import com.android.telvara.model.LikeUserInfo;

/**
 * The avatar of someone who liked the post opens that user's page.
 */
class LikeAvatarClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;
    private final int index;

    LikeAvatarClickListener(SigNewsDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The liker list is read at click time, so a model that is missing, or that shrank after
        // the avatar was bound, is caught by the null and length checks.
        LikeUserInfo[] likers = this.activity.sigNewsModel != null ? this.activity.sigNewsModel.getLikeUserInfos() : null;
        if (likers == null || this.index >= likers.length) {
            return;
        }
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", likers[this.index].getUser_id());
        intent.putExtra("ta_path", likers[this.index].getAvatarurl());
        intent.putExtra("intent_user_sex", likers[this.index].getSex());
        this.activity.startActivity(intent);
    }
}
