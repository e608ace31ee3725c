/*
 * Launches the homepage activity by class name from the tapped view's context, passing the user
 * id, photo URL and sex captured at construction under the same extra keys that
 * FriendItemClickListener uses.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;


/**
 * A friend's avatar opens the friend's page.
 */
class FriendAvatarClickListener implements View.OnClickListener {

    final FriendManageActivity.FriendListAdapter adapter;
    private final long userId;
    private final String photoUrl;
    private final int sex;

    FriendAvatarClickListener(FriendManageActivity.FriendListAdapter adapter, long userId, String photoUrl, int sex) {
        this.adapter = adapter;
        this.userId = userId;
        this.photoUrl = photoUrl;
        this.sex = sex;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClassName(v.getContext(), "com.android.tataufo.FriendHomepageActivity");
        intent.putExtra("intent_user_id", this.userId);
        intent.putExtra("ta_path", this.photoUrl);
        intent.putExtra("intent_user_sex", this.sex);
        v.getContext().startActivity(intent);
    }
}
