package com.android.tataufo;

import com.android.telvara.QuitTask;

/**
 * Withdraws the pending request to join the association (ThreadPoolManager job);
 * CancelRequestHandler gets what 1 on success, 0 otherwise (obj = the server's message or null).
 */
class CancelJoinRequestTask implements Runnable {

    final AssociationCancelRequest activity;

    CancelJoinRequestTask(AssociationCancelRequest activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        QuitTask.postSigAction(this.activity, this.activity.handler, this.activity.associationId, "/apply/cancel/");
    }
}
