package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.FriendHomepageActivity;
import com.android.telvara.model.LikeUserInfo;

/**
 * The avatar of someone who liked the thread opens that person's homepage.
 */
class LikerItemClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;
    final LikeUserInfo user;

    LikerItemClickListener(DiscussionDetailActivity2 activity, LikeUserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", this.user.getUser_id());
        intent.putExtra("ta_path", this.user.getAvatarurl());
        intent.putExtra("intent_user_sex", this.user.getSex());
        this.activity.startActivity(intent);
    }
}
