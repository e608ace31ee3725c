package com.android.tataufo;

import com.android.tataufo.listener.NotificationListener;
import com.android.tataufo.model.NotificationInfo;

/**
 * Receives the notification count fetched in doProgress and passes it to the screen.
 */
class NoticeCountCallback implements NotificationListener {

    final NewFatesActivity activity;

    NoticeCountCallback(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotificationInfo(NotificationInfo info) {
        this.activity.onNotificationInfo(info);
    }
}
