package com.talsavan.telvara.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件：named user actions (such as the steps of sign-up) counted by the analytics service.
 */
public class EventLogger {
    private static EventLogger instance;
    private final Context context;

    private EventLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogger(context);
        }
        return instance;
    }

    public static EventLogger get(Context context) {
        return getInstance(context);
    }

    public void logEvent(String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public void onEvent(String eventId) {
        logEvent(eventId);
    }
}
