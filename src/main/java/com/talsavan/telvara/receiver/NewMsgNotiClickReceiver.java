/*
 * Opens the app when a new-message notification is tapped, then posts the requested tab index and
 * type on EventBus. Routing matches the push receiver: invalid or frozen users go to
 * FirstActivity, others to MainTabActivity.
 */
package com.talsavan.telvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.event.IndexPair;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收消息通知点击事件的接收器
 */
public class NewMsgNotiClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        // Defaults to the information tab and to type 100 when the notification carries no extras.
        int index = intent.getIntExtra(MainTabActivity.extraJumpTabIndex, MainTabActivity.tabInformation);
        int indexType = intent.getIntExtra(MainTabActivity.extraJumpType, 100);

        if (UserPrefs.isInvalidId(UserPrefs.getUserId(context)) || UserPrefs.isFrozen(context)) {
            notificationIntent.setClass(context, FirstActivity.class);
        } else {
            notificationIntent.setClass(context, MainTabActivity.class);
        }

        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(notificationIntent);
        try {
            // Posted after startActivity so a MainTabActivity already subscribed can switch tabs;
            // any failure to post is only printed and does not block the launch.
            EventBus.getDefault().post(new IndexPair(index, indexType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
