/*
 * Posts and removes the chat library's new-message notification. Both methods use the same fixed
 * notification id, so each new post replaces the previous one, and cancelNotification removes
 * whichever is showing. On Android O and later, the message channel is registered before the
 * notification is built.
 */
package com.avoscloud.leanchatlib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.avoscloud.leanchatlib.R;

/**
 * 新消息的通知栏提醒。同一时间只保留一条，进入聊天界面时取消。
 */
public class NotificationUtils {
    public static final int REPLY_NOTIFY_ID = 1;
    private static final String CHANNEL_ID = "leanchat_message";

    public static void showNotification(Context context, String title, String content, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel whose id already exists does not add a second one, so this
            // runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.chat_notify_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(true);
        if (intent != null) {
            // A tap sends the intent as a broadcast. FLAG_UPDATE_CURRENT swaps in the extras of
            // any pending intent already made with this request code, so the tap carries the
            // latest intent.
            builder.setContentIntent(PendingIntent.getBroadcast(context, REPLY_NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(REPLY_NOTIFY_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(REPLY_NOTIFY_ID);
        }
    }
}
