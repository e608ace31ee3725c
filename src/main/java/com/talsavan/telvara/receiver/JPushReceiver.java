/*
 * Receives broadcasts from the JPush push library and branches on the intent action. Most actions
 * are only logged, a received notification sets a flag in PushSettings, and an opened notification
 * starts an activity. The extras bundle is read before the branch and passed on unchanged when an
 * activity is launched.
 */
package com.talsavan.telvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talsavan.telvara.activity.FirstActivity;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.util.AppLog;
import com.talsavan.telvara.util.PushSettings;
import com.telvara.tatalib.util.PrefUtil;

public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			AppLog.log("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			AppLog.log("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// Records that a notification arrived so code reading PushSettings can react to it;
			// the notification id itself is only logged.
			PushSettings.getInstance().setHasNotification(true);
			AppLog.log("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			AppLog.log("JPush", "[MyReceiver] 用户点击打开了通知");
			Intent i = new Intent();
			// With no stored account the user goes to FirstActivity, otherwise to MainTabActivity.
			String accout = PrefUtil.getAccount(context);
			if (PrefUtil.isEmpty(accout)) {
				i.setClass(context, FirstActivity.class);
			} else {
				i.setClass(context, MainTabActivity.class);
			}
			i.putExtras(bundle);
			// NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP
			// clears any activities above an existing instance of the target instead of stacking a
			// new one on top.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			AppLog.log("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			AppLog.log("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			AppLog.log("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
