/*
 * Handles only MSG_DELETED. It closes the progress dialog opened before the delete. When arg1 is
 * 1, it sets an OK result carrying "deleted" and the eventId and finishes; any other arg1 keeps
 * the screen open with a retry toast.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Takes the answer of deleting the event (SigEventDeleteListener): the caller is told to drop
 * it ("deleted") and the screen closes.
 */
class SigEventDetailHandler extends Handler {

    static final int MSG_DELETED = 1;

    final SigEventDetailActivity activity;

    SigEventDetailHandler(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored and leave any progress dialog open.
        if (msg.what != MSG_DELETED) {
            return;
        }
        this.activity.closeProgressDialog();
        if (msg.arg1 == 1) {
            Toast.makeText(this.activity, "活动已删除", Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            data.putExtra("deleted", true);
            data.putExtra("eventId", this.activity.eventId);
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, "删除失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
