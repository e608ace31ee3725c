package com.android.tataufo;

import android.os.Message;

/**
 * Queued when the new description is sent: closes the "save before leaving?" popup on the UI
 * thread (DescriptionHandler) so the answer of the request is what the user sees next.
 */
class UpdateDescriptionTask implements Runnable {

    final AssociationDescriptionActivity activity;
    private final String description;

    UpdateDescriptionTask(AssociationDescriptionActivity activity, String description) {
        this.activity = activity;
        this.description = description;
    }

    @Override
    public void run() {
        Message.obtain(this.activity.handler, DescriptionHandler.MSG_SUBMITTING, this.description).sendToTarget();
    }
}
