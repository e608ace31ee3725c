package com.android.telvara;

import android.view.View;

/**
 * A tap on the comments' footer loads the next comments (the footer's view belongs to the
 * thread screen, its context).
 */
class FooterLoadClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2.CommentsFooter footer;

    FooterLoadClickListener(DiscussionDetailActivity2.CommentsFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        ((DiscussionDetailActivity2) v.getContext()).loadMoreComments();
    }
}
