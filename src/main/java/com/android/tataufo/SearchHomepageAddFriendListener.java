package com.android.tataufo;

import android.view.View;

/**
 * "加好友" sends the pair (friend) request to this user (submitPair).
 */
class SearchHomepageAddFriendListener implements View.OnClickListener {

    final SearchHomepageActivity activity;

    SearchHomepageAddFriendListener(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitPair();
    }
}
