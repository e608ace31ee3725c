/*
 * Starts the tag search screen when 按标签查找 is tapped, naming it by its full class name in the
 * activity's package context.
 */
package com.android.telvara;

import android.content.Intent;


import android.view.View;

/**
 * "按标签查找" opens the tag search.
 */
class SearchByTagClickListener implements View.OnClickListener {

    final FriendManageActivity activity;

    SearchByTagClickListener(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent().setClassName(this.activity, "com.android.tataufo.SearchTagActivity"));
    }
}
