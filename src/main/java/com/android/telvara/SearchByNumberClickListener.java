package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.SearchForFriendActivity;

import android.view.View;

/**
 * "按账号查找" opens the id search, which opens the card of the user whose id is typed.
 */
class SearchByNumberClickListener implements View.OnClickListener {

    final FriendManageActivity activity;

    SearchByNumberClickListener(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, SearchForFriendActivity.class));
    }
}
