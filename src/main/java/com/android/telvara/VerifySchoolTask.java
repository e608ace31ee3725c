package com.android.telvara;

import com.android.tataufo.util.CommonUtils;

/**
 * Saves the school before it is sent for verification; on success SchoolHandler opens the
 * verification screen.
 */
class VerifySchoolTask implements Runnable {

    final AddSchoolActivity activity;
    final CommonUtils.Callback callback;

    VerifySchoolTask(AddSchoolActivity activity, CommonUtils.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = SubmitSchoolTask.post(this.activity);
        if (this.callback != null) {
            this.callback.onResult(ok);
        }
        this.activity.handler.sendEmptyMessage(ok ? SchoolHandler.MSG_VERIFY_READY : SchoolHandler.MSG_FAILED);
    }
}
