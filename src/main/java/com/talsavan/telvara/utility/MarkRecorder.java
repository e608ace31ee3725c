/*
 * Collects page-operation marks in one process-wide instance and uploads them in batches. Each
 * record call stamps a mark with the current time in seconds and the log session id, then appends
 * it to a pending list that all callers share. sendPending takes that list out under the same lock
 * and hands the copy to RemoteRequests.uploadMarks, so marks recorded during an upload wait for
 * the next batch.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;

import com.talsavan.telvara.model.MarkBean;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;

/**
 * 页面操作日志：marks (page id, operation, state, feed type, object id) are collected in memory and
 * uploaded with RemoteRequests.uploadMarks (cmd 19020), which keeps them locally when the upload
 * fails.
 */
public class MarkRecorder {
    private static MarkRecorder instance;
    private final Context context;
    private final ArrayList<MarkBean> pending = new ArrayList<>();

    private MarkRecorder(Context context) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MarkRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new MarkRecorder(context);
        }
        return instance;
    }

    public void record(int pageId, int operate) {
        record(pageId, operate, 0, 0, "");
    }

    public synchronized void record(int pageId, int operate, int requestState, int logFeedType, String objectId) {
        MarkBean bean = new MarkBean();
        bean.setOpTime((int) (System.currentTimeMillis() / 1000));
        bean.setPageId(pageId);
        bean.setOperate(operate);
        bean.setRequestState(requestState);
        bean.setSessionId(UserPrefs.getLogSessionId(context));
        bean.setLogFeedType(logFeedType);
        bean.setObjectId(objectId);
        pending.add(bean);
    }

    public void recordAction(int pageId, int operate, int requestState, int logFeedType, String objectId) {
        record(pageId, operate, requestState, logFeedType, objectId);
    }

    public void recordAndSend(int pageId, int operate, Handler handler) {
        record(pageId, operate);
        sendPending(handler);
    }

    public void recordAndSend(int pageId, int operate, int requestState) {
        record(pageId, operate, requestState, 0, "");
        sendPending(null);
    }

    /**
     * Uploads every mark recorded so far; the handler gets the reply of cmd 19020 (1309/1310).
     */
    public void sendPending(Handler handler) {
        ArrayList<MarkBean> items;
        // Copying and clearing inside the lock means a concurrent record either joins this batch
        // or stays for the next one; the upload itself runs outside the lock.
        synchronized (this) {
            if (pending.isEmpty()) {
                if (handler != null) {
                    // With nothing pending the handler still gets message 1309, though no request
                    // is made.
                    handler.sendEmptyMessage(1309);
                }
                return;
            }
            items = new ArrayList<>(pending);
            pending.clear();
        }
        RemoteRequests.uploadMarks(context, items, handler);
    }
}
