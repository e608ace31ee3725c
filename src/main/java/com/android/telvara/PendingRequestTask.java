package com.android.telvara;

import android.os.Message;

import com.android.telvara.database.dao.RequestDBManager;
import com.android.telvara.model.RequestContent;
import com.android.telvara.model.RequestModel;
import com.android.tataufo.util.HttpUtils;

import java.util.ArrayList;

/**
 * Sends again one request that was stored while offline (a post made from this forum) and
 * removes it from the store once the server has taken it. The last one of the list then has
 * the threads loaded (PostListHandler).
 */
public class PendingRequestTask implements Runnable {

    final BBSSectionActivity activity;
    private final ArrayList<RequestModel> requests;
    private final int index;

    PendingRequestTask(BBSSectionActivity activity, ArrayList<RequestModel> requests, int index) {
        this.activity = activity;
        this.requests = requests;
        this.index = index;
    }

    @Override
    public void run() {
        resend(this.requests.get(this.index));
        if (this.index == this.requests.size() - 1) {
            Message.obtain(this.activity.handler, PostListHandler.MSG_PENDING_DONE).sendToTarget();
        }
    }

    /** Sends one stored request to the address it was stored with; the server's answer removes it from the store. */
    public static void resend(RequestModel model) {
        RequestContent content = model.getRequestContent();
        if (content != null && content.getRequestUrl() != null) {
            String response;
            if (content.getPathStr() != null && !content.getPathStr().isEmpty()) {
                response = HttpUtils.multipleFileUpload(content.getRequestUrl(), content.getParames(), content.getPathStr());
            } else {
                response = HttpUtils.post(content.getRequestUrl(), content.getParames());
            }
            if (response != null) {
                new RequestDBManager().deleteleteRequest(model.getId());
            }
        }
    }
}
