package com.android.tataufo;

import android.os.Message;

import com.android.telvara.PendingRequestTask;
import com.android.telvara.model.RequestModel;

import java.util.ArrayList;

/**
 * Sends again one request stored while offline (a post made from this forum) to the address it
 * was stored with, and removes it from the store once the server has taken it. After the last
 * one, BBSHandler (MSG_REQUESTS_DONE) loads the threads.
 */
class SubmitRequestTask implements Runnable {

    final BBSSectionActivity2 activity;
    private final ArrayList<RequestModel> requests;
    private final int index;

    SubmitRequestTask(BBSSectionActivity2 activity, ArrayList<RequestModel> requests, int index) {
        this.activity = activity;
        this.requests = requests;
        this.index = index;
    }

    @Override
    public void run() {
        PendingRequestTask.resend(this.requests.get(this.index));
        if (this.index == this.requests.size() - 1) {
            Message.obtain(this.activity.loadHandler, BBSHandler.MSG_REQUESTS_DONE).sendToTarget();
        }
    }
}
