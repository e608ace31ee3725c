/*
 * Opens FriendHomepageActivity for the author of the thread's main post. It passes the author's
 * id, avatar address and sex from the author record, and starts the screen from the tapped view's
 * context.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.FriendHomepageActivity;
import com.android.telvara.model.LikeUserInfo;

/**
 * The thread author's avatar opens the author's page.
 */
class DiscussionDetailAvatarListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;

    DiscussionDetailAvatarListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LikeUserInfo author = this.activity.discussMain != null ? this.activity.discussMain.getAuthor() : null;
        // The tap is ignored when the main post or its author is absent, so no screen opens
        // without an id to show.
        if (author == null) {
            return;
        }
        Intent intent = new Intent(v.getContext(), FriendHomepageActivity.class);
        intent.putExtra("intent_user_id", author.getUser_id());
        intent.putExtra("ta_path", author.getAvatarurl());
        intent.putExtra("intent_user_sex", author.getSex());
        v.getContext().startActivity(intent);
    }
}
