package com.android.tataufo;

import android.content.Intent;
import android.view.View;

/**
 * "加好友" opens the friend request to this user.
 */
class SearchHomepageAddFriendListener implements View.OnClickListener {

    final SearchHomepageActivity activity;

    SearchHomepageAddFriendListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, FriendVarifyActivity.class);
        intent.putExtra("his_id", this.activity.hisId);
        intent.putExtra("source", this.activity.source);
        this.activity.startActivity(intent);
    }
}
