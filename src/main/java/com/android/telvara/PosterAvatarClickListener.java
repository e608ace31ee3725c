/*
 * Opens FriendHomepageActivity for the author of the post held in the activity's sigNewsModel,
 * passing the author's id, avatar url and sex as extras; a tap does nothing until that model is
 * set.
 */
package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.FriendHomepageActivity;

import android.view.View;

/**
 * The author's avatar opens the author's page.
 */
class PosterAvatarClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    PosterAvatarClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns early when the model is null, since every extra below is read from it.
        if (this.activity.sigNewsModel == null) {
            return;
        }
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", this.activity.sigNewsModel.getActorId());
        intent.putExtra("ta_path", this.activity.sigNewsModel.getUserAvaurl());
        intent.putExtra("intent_user_sex", this.activity.sigNewsModel.getUserSex());
        this.activity.startActivity(intent);
    }
}
