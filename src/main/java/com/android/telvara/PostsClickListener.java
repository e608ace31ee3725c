/*
 * Builds a DiscussMain from the feed item's thread id, title, description and forum title, and
 * opens DiscussionDetailActivity with it under the key_discussion extra.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.telvara.model.DiscussMain;
import com.android.telvara.model.NewsfeedItem;

/**
 * A forum thread in a feed item opens the thread (DiscussionDetailActivity), from what the item
 * holds of it.
 */
class PostsClickListener implements View.OnClickListener {

    final TrendsDetailActivity.PostsViewHolder holder;
    private final NewsfeedItem item;

    PostsClickListener(TrendsDetailActivity.PostsViewHolder holder, NewsfeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        DiscussMain thread = new DiscussMain();
        // A null or non-numeric object id such as "abc" throws NumberFormatException, and the tap
        // then does nothing.
        try {
            thread.setThreadId(Long.parseLong(this.item.getObject_id()));
        } catch (NumberFormatException e) {
            return;
        }
        thread.setTitle(this.item.getThreadTitle());
        thread.setBody(this.item.getThreadDesc());
        thread.setForumName(this.item.getForumTitle());
        // The tapped view's context starts the activity, since this listener holds no activity of
        // its own.
        Intent intent = new Intent(v.getContext(), DiscussionDetailActivity.class);
        intent.putExtra("key_discussion", thread);
        v.getContext().startActivity(intent);
    }
}
