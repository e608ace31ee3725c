package com.android.telvara;

import android.os.Message;

/**
 * Hands the answer of the event submit (SubmitTask, on the UI thread) to the screen's
 * CreateSigEventHandler. SubmitTask is an inner class of the screen; its screen is the task's
 * enclosing instance.
 */
class ShowResultRunnable implements Runnable {

    final CreateSigEventActivity.SubmitTask task;
    private final String result;

    ShowResultRunnable(CreateSigEventActivity.SubmitTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        CreateSigEventActivity activity = enclosingActivity(this.task);
        if (activity != null) {
            Message.obtain(activity.handler, CreateSigEventHandler.MSG_SUBMITTED, this.result).sendToTarget();
        }
    }

    /** The inner task's reference to its screen (the compiler's this$0 field). */
    static CreateSigEventActivity enclosingActivity(Object task) {
        try {
            java.lang.reflect.Field outer = task.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            return (CreateSigEventActivity) outer.get(task);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
