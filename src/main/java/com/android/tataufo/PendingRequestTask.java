package com.android.tataufo;

import com.android.telvara.model.RequestModel;

import java.util.ArrayList;

/**
 * Sends one request the association page stored while it could not (a TaskExecutor job); a sent
 * request is removed from the store. After the last one the page loads its details.
 */
class PendingRequestTask implements Runnable {

    final AssocDetailActivity activity;
    private final ArrayList<RequestModel> models;
    private final int index;

    PendingRequestTask(AssocDetailActivity activity, ArrayList<RequestModel> models, int index) {
        this.activity = activity;
        this.models = models;
        this.index = index;
    }

    @Override
    public void run() {
        com.android.telvara.PendingRequestTask.resend(this.models.get(this.index));
        if (this.index == this.models.size() - 1) {
            this.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.loadDetails();
                }
            });
        }
    }
}
