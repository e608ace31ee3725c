package com.android.telvara;

import android.content.Intent;
import android.view.View;
import com.android.tataufo.SearchFriendInfoActivity;

class DiscussionAuthorIconListener implements View.OnClickListener {
    final DiscussionDetailActivity this$0;

    DiscussionAuthorIconListener(DiscussionDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.this$0, SearchFriendInfoActivity.class);
        intent.putExtra("his_id", this.this$0.discussion.getCreated_by_id());
        intent.putExtra("source", 2);
        intent.putExtra("intent_user_sex", this.this$0.discussion.getCreated_by_sex());
        this.this$0.startActivity(intent);
    }
}
