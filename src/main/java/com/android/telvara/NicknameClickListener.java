package com.android.telvara;

import android.view.View;

/**
 * The author's name opens the author's page, as the avatar does.
 */
class NicknameClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    NicknameClickListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AvatarClickListener(this.activity).onClick(v);
    }
}
