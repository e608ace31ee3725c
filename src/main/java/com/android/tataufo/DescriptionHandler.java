/*
 * Handler for AssociationDescriptionActivity that dismisses its popup when told a submit has
 * started.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the exit popup once a submit is under way (UpdateDescriptionTask).
 */
class DescriptionHandler extends Handler {

    static final int MSG_SUBMITTING = 1;

    final AssociationDescriptionActivity activity;

    DescriptionHandler(AssociationDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, and a null or already hidden popup is left alone, so
        // repeated messages are harmless.
        if (msg.what == MSG_SUBMITTING && this.activity.popup != null && this.activity.popup.isShowing()) {
            this.activity.popup.dismiss();
        }
    }
}
