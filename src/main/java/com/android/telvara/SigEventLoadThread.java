package com.android.telvara;

/**
 * Loads the event off the UI thread with the screen's own fetch request (SigEventFetchTask)
 * and hands the answer to SigEventFetchResultRunnable on the UI thread.
 */
class SigEventLoadThread extends Thread {

    final SigEventDetailActivity activity;

    SigEventLoadThread(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SigEventDetailActivity.SigEventFetchTask task = this.activity.new SigEventFetchTask();
        String result = null;
        try {
            result = task.postRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.deliverResult(result);
    }
}
