/*
 * On click, starts LikedMemberActivity with the post's sigActivityId and both isSigLike and
 * isFromDiscussion set to true, so that screen lists everyone who liked this association post.
 */
package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.LikedMemberActivity;

import android.view.View;

/**
 * The "more" avatar opens everyone who liked the post.
 */
class LikeMoreClickListener implements View.OnClickListener {

    final SigNewsDetailActivity activity;

    LikeMoreClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, LikedMemberActivity.class);
        intent.putExtra("sigActivityId", this.activity.sigActivityId);
        intent.putExtra("isSigLike", true);
        intent.putExtra("isFromDiscussion", true);
        this.activity.startActivity(intent);
    }
}
