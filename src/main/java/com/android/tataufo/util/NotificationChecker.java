package com.android.tataufo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.tataufo.listener.NotificationListener;
import com.android.tataufo.model.NotificationInfo;
import com.android.telvara.BaseActivity;
import com.android.telvara.database.dao.NotificationDBManager;

import java.util.List;

/**
 * 通知检查: counts the unread notifications kept on the device, stores the count as
 * "notificationCount" and tells the listener the newest one (null when there is none).
 */
public class NotificationChecker {

	public static void fetchNotifications(BaseActivity activity, NotificationListener listener) {
		List<NotificationInfo> all = new NotificationDBManager(activity).getAll();
		int unread = 0;
		NotificationInfo newest = null;
		if (all != null) {
			for (NotificationInfo info : all) {
				if (info.getHasRead() == 0) {
					unread++;
					newest = info;
				}
			}
		}
		SharedPreferences sp = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		sp.edit().putInt("notificationCount", unread).commit();
		listener.onNotificationInfo(newest);
	}
}
