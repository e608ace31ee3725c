/*
 * Opens a user's homepage when an avatar is tapped. The constructor used picks one of two modes.
 * The adapter constructor fixes a user id, avatar path and sex for the search homepage. The
 * discussion constructor leaves those empty and reads the thread author from the activity at click
 * time. Discussion mode is checked first.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.FriendHomepageActivity;
import com.android.tataufo.SearchHomepageActivity;
import com.android.telvara.model.LikeUserInfo;

/**
 * An avatar that opens the user's page: a contact who uses the app (source 22, the address
 * book), or the author of a forum thread.
 */
class AvatarClickListener implements View.OnClickListener {

    final PhonebookActivity.FriendAdapter adapter;
    final DiscussionDetailActivity2 discussionActivity;
    private final long userId;
    private final String avatarPath;
    private final int sex;

    AvatarClickListener(PhonebookActivity.FriendAdapter adapter, long userId, String avatarPath, int sex) {
        this.adapter = adapter;
        this.discussionActivity = null;
        this.userId = userId;
        this.avatarPath = avatarPath;
        this.sex = sex;
    }

    /**
     * The author is read on each tap, so it reflects whatever discussion the activity holds by
     * then.
     */
    AvatarClickListener(DiscussionDetailActivity2 activity) {
        this.adapter = null;
        this.discussionActivity = activity;
        this.userId = 0;
        this.avatarPath = null;
        this.sex = 0;
    }

    @Override
    public void onClick(View v) {
        if (this.discussionActivity != null) {
            LikeUserInfo author = this.discussionActivity.discussMain != null ? this.discussionActivity.discussMain.getAuthor() : null;
            // Before the discussion or its author exists, a tap is ignored.
            if (author == null) {
                return;
            }
            Intent intent = new Intent(v.getContext(), FriendHomepageActivity.class);
            intent.putExtra("intent_user_id", author.getUser_id());
            intent.putExtra("ta_path", author.getAvatarurl());
            intent.putExtra("intent_user_sex", author.getSex());
            v.getContext().startActivity(intent);
            // This return keeps discussion mode from falling through to the search homepage.
            return;
        }
        Intent intent = new Intent(v.getContext(), SearchHomepageActivity.class);
        intent.putExtra("his_id", this.userId);
        intent.putExtra("source", 22);
        intent.putExtra("avatar_url", this.avatarPath);
        intent.putExtra("intent_user_sex", this.sex);
        v.getContext().startActivity(intent);
    }
}
