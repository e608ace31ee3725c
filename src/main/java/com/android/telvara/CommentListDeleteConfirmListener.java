package com.android.telvara;

import android.content.DialogInterface;

/**
 * "确定" of the delete dialog of a comment or reply: the selected reply is deleted as
 * DeleteCommentConfirmListener deletes it.
 */
class CommentListDeleteConfirmListener implements DialogInterface.OnClickListener {

    final DiscussionDetailActivity2 activity;

    CommentListDeleteConfirmListener(DiscussionDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeleteCommentConfirmListener(this.activity).onClick(dialog, which);
    }
}
