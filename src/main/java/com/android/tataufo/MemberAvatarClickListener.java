/*
 * Opens FriendHomepageActivity for one ranked member, passing the user id, avatar URL and sex
 * captured when the listener was made.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * A ranked member's avatar opens that member's page.
 */
class MemberAvatarClickListener implements View.OnClickListener {

    final AssocLevelActivity.MemberAdapter adapter;
    private final long userId;
    private final String headUrl;
    private final int sex;

    MemberAvatarClickListener(AssocLevelActivity.MemberAdapter adapter, long userId, String headUrl, int sex) {
        this.adapter = adapter;
        this.userId = userId;
        this.headUrl = headUrl;
        this.sex = sex;
    }

    @Override
    public void onClick(View v) {
        // Uses the clicked view's context to start the page.
        Intent intent = new Intent(v.getContext(), FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", this.userId);
        intent.putExtra("ta_path", this.headUrl);
        intent.putExtra("intent_user_sex", this.sex);
        v.getContext().startActivity(intent);
    }
}
