package com.talsavan.telvara.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;

/**
 * 新消息提醒：sets up, once at start, the notification channel that message and push
 * notifications use, with the app's notification sound.
 */
public class NotificationAlerter {
    public static final String CHANNEL_ID = "telvara_messages";

    public static void init() {
        Context context = Application.appContext;
        // Channels exist from API 26; older systems take the sound per notification.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.main_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
        channel.setSound(sound, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        manager.createNotificationChannel(channel);
    }
}
