/*
 * Cancel button of the delete-reply prompt; the click does nothing, so the reply stays and
 * nowChooced keeps pointing at it.
 */
package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDeleteReplyCancelListener implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionDeleteReplyCancelListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
