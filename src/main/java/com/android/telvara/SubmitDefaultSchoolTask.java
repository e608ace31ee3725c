package com.android.telvara;

import com.android.tataufo.util.CommonUtils;

/**
 * Saves the school with its "show on my page" choice (is_default, set by
 * submitSchoolAsDefault); the answer goes to SchoolHandler.
 */
class SubmitDefaultSchoolTask implements Runnable {

    final AddSchoolActivity activity;
    final CommonUtils.Callback callback;

    SubmitDefaultSchoolTask(AddSchoolActivity activity, CommonUtils.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = SubmitSchoolTask.post(this.activity);
        if (this.callback != null) {
            this.callback.onResult(ok);
        }
        this.activity.handler.sendEmptyMessage(ok ? SchoolHandler.MSG_DEFAULT_SAVED : SchoolHandler.MSG_FAILED);
    }
}
