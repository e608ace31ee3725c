package com.android.telvara;

import android.content.Intent;

import com.android.tataufo.ApplyToJoinActivity;

/**
 * Asks to join the association toSigId: the join form (ApplyToJoinActivity, which sends the
 * request with its reason) opens for result; a sent request marks the button as waiting.
 */
class ApplyJoinTask implements Runnable {

    static final int REQUEST_JOIN = 2457;

    final SigNewsDetailActivity activity;
    final String toSigId;

    ApplyJoinTask(SigNewsDetailActivity activity, String toSigId) {
        this.activity = activity;
        this.toSigId = toSigId;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ApplyJoinTask.this.activity.dismissProgressDialog();
                Intent intent = new Intent(ApplyJoinTask.this.activity, ApplyToJoinActivity.class);
                intent.putExtra("associationId", ApplyJoinTask.this.toSigId);
                ApplyJoinTask.this.activity.startActivityForResult(intent, REQUEST_JOIN);
            }
        });
    }
}
