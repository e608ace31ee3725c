/*
 * Confirm button of the delete-thread prompt: deleteDiscussion(true) shows progress and starts
 * DiscussionDeletePostThread for the post that alertDialog placed in nowChooced.
 */
package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDeleteConfirmListener implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionDeleteConfirmListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteDiscussion(true);
    }
}
