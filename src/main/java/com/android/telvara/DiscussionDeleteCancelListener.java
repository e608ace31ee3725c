/*
 * Cancel button of the delete-thread prompt; the click does nothing, so no post is deleted and
 * nowChooced stays set.
 */
package com.android.telvara;

import android.content.DialogInterface;

class DiscussionDeleteCancelListener implements DialogInterface.OnClickListener {
    final DiscussionDetailActivity activity;

    DiscussionDeleteCancelListener(DiscussionDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
