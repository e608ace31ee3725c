/*
 * Turns the message code a school task sends into screen changes on the handler's looper thread. A
 * saved entry closes the screen. A default-school save re-enables the save button and toasts
 * success. A verify-ready answer opens the verification path. A failure or an unknown code
 * re-enables the button and asks the user to check the network.
 */
package com.android.telvara;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telvara.tatalib.util.ToastUtils;

/**
 * Takes the answers of the school tasks on the UI thread.
 */
class SchoolHandler extends Handler {

    static final int MSG_SAVED = 1;
    static final int MSG_FAILED = 2;
    static final int MSG_VERIFY_READY = 3;
    static final int MSG_DEFAULT_SAVED = 4;

    final AddSchoolActivity activity;

    SchoolHandler(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SAVED:
            this.activity.updateViewState(4);
            // The saved entry goes back to the caller, new entries included.
            this.activity.originalInfo = this.activity.schoolInfo;
            this.activity.onBackPressed();
            break;
        case MSG_DEFAULT_SAVED:
            this.activity.updateViewState(1);
            this.activity.titleBar.setRightTextClickable(true);
            ToastUtils.show(this.activity, "保存成功", 0);
            break;
        case MSG_VERIFY_READY: {
            // Like MSG_SAVED, this marks the current entry as the one kept before verification
            // starts; the verification answer returns under request code 2.
            this.activity.originalInfo = this.activity.schoolInfo;
            Intent intent = new Intent(this.activity, VerifyPathActivity.class);
            intent.putExtra("from_new_verify", true);
            intent.putExtra("from_new_verify_school", this.activity.schoolInfo.getUniversity());
            intent.putExtra("from_new_verify_id", this.activity.schoolInfo.getId());
            this.activity.startActivityForResult(intent, 2);
            break;
        }
        case MSG_FAILED:
        default:
            this.activity.updateViewState(1);
            // The title bar's right-hand text is made clickable again so that a failed save can be
            // retried.
            this.activity.titleBar.setRightTextClickable(true);
            ToastUtils.show(this.activity, "保存失败，请检查网络", 0);
            break;
        }
    }
}
