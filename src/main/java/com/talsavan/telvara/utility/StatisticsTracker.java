package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;

/**
 * 统计：page operations under the names the login, contact-permission and topic screens use. The
 * marks are kept and uploaded by MarkRecorder.
 */
public class StatisticsTracker {
    private static StatisticsTracker instance;
    private final MarkRecorder recorder;

    private StatisticsTracker(Context context) {
        recorder = MarkRecorder.getInstance(context);
    }

    public static synchronized StatisticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsTracker(context);
        }
        return instance;
    }

    /**
     * Records one operation on a page and uploads the pending marks; the handler gets 1309/1310.
     */
    public void recordAndSend(int pageId, int operate, Handler handler) {
        recorder.recordAndSend(pageId, operate, handler);
    }

    /**
     * Records one operation with its request state and uploads the pending marks.
     */
    public void recordAndSend(int pageId, int operate, int requestState) {
        recorder.recordAndSend(pageId, operate, requestState);
    }

    /**
     * Records one operation on a page; it goes out with the next upload.
     */
    public void trackAction(int pageId, int operate, int requestState) {
        recorder.record(pageId, operate, requestState, 0, "");
    }

    /**
     * Records an operation on one piece of content (feed type and object id).
     */
    public void trackContentAction(int pageId, int operate, int requestState, int logFeedType, String objectId) {
        recorder.record(pageId, operate, requestState, logFeedType, objectId);
    }
}
