/*
 * Confirm button of the delete-reply prompt: it runs the same deleteDiscussion(true) as the thread
 * prompt, deleting whichever reply the long press stored in nowChooced.
 */
package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDeleteReplyConfirmListener implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionDeleteReplyConfirmListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteDiscussion(true);
    }
}
