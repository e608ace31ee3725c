/*
 * Tapping the author's icon on the thread opens SearchFriendInfoActivity for the thread's creator.
 * It passes the creator's id as his_id, the creator's sex, and a fixed source value of 2.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;
import com.android.tataufo.SearchFriendInfoActivity;

class DiscussionAuthorIconListener implements View.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionAuthorIconListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SearchFriendInfoActivity.class);
        intent.putExtra("his_id", this.activity.discussion.getCreated_by_id());
        intent.putExtra("source", 2);
        intent.putExtra("intent_user_sex", this.activity.discussion.getCreated_by_sex());
        this.activity.startActivity(intent);
    }
}
