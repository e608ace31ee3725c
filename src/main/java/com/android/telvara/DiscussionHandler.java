package com.android.telvara;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The post task's answer: a published thread (obj, the thread's bytes) goes back to the section
 * as PUBED_RESULT and the editor closes; a failure gives the fields back for another try.
 */
class DiscussionHandler extends Handler {

    static final int MSG_POSTED = 1;
    static final int MSG_FAILED = 2;

    final PostDiscussionActivity2 activity;

    DiscussionHandler(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.closeProgressDialog();
        if (msg.what == MSG_POSTED) {
            Intent data = new Intent();
            data.putExtra("PUBED_RESULT", (byte[]) msg.obj);
            this.activity.setResult(PostDiscussionActivity2.RESULT_OK, data);
            this.activity.finish();
        } else if (msg.what == MSG_FAILED) {
            this.activity.enableInput();
            Toast.makeText(this.activity, msg.obj != null ? String.valueOf(msg.obj) : "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
