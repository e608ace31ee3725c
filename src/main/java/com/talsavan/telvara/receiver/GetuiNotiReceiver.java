/*
 * Opens the app when a push notification is tapped, copying the broadcast's extras to the launch
 * intent. Users with no valid id, or whose account is frozen, go to FirstActivity; all others go
 * to MainTabActivity.
 */
package com.talsavan.telvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.activity.MainTabActivity;
import com.telvara.tatalib.util.UserPrefs;

public class GetuiNotiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.putExtras(intent.getExtras());

        if (UserPrefs.isInvalidId(UserPrefs.getUserId(context)) || UserPrefs.isFrozen(context)) {
            notificationIntent.setClass(context, FirstActivity.class);
        } else {
            notificationIntent.setClass(context, MainTabActivity.class);
        }
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // MAIN plus LAUNCHER plus RESET_TASK_IF_NEEDED brings an existing app task to the front
        // instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(notificationIntent);
    }
}
