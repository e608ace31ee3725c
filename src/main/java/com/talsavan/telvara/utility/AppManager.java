/*
 * Keeps one process-wide stack of live activities so callers can finish one activity class, all of
 * them, or the whole process. Activities enter through pushActivity and leave through popActivity,
 * and the stack is created on the first push. exitAppWithConfirm needs two calls within one
 * second. The first only shows a toast and stores the time. The second closes the chat client when
 * one exists, then runs exitApp, which finishes every activity, cancels notifications and ends the
 * process.
 */
package com.talsavan.telvara.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.magicwindow.Session;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.R;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用程序Activity管理类,用于Activity管理和应用程序退出
 */
public class AppManager {
	/**
	 * Static, so every caller shares it whatever the instance; it is null until the first
	 * pushActivity.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;
	/**
	 * Time of the last call that showed the exit toast; starting at 0 means the first call always
	 * shows it.
	 */
	private long lastBackPressTime = 0;

	private AppManager() {
	}

	/** 单一实例 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/** 从堆栈中移除Activity */
	public void popActivity(Activity activity) {
		if (activityStack != null && activity != null) {
			// Stack.remove(Object) drops only the first equal entry, so an activity pushed twice
			// stays listed once.
			activityStack.remove(activity);
		}
	}

	/** 结束指定类名的Activity */
	public void finishActivity(Class<?> cls) {
		// Removing through the iterator avoids ConcurrentModificationException; equals() on the
		// class skips subclasses of cls.
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext();) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(cls)) {
				activity.finish();
				iterator.remove();
			}
		}
	}

	/** 结束所有Activity */
	public void finishAllActivities() {
		if (activityStack == null) return;
		int size = activityStack.size();
		// Entries stay in place until the clear below, so index i stays valid while each one is
		// finished, bottom first.
		for (int i = 0; i < size; i++) {
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

	/** 退出应用程序 */
	public void exitApp(Context context, View.OnClickListener l) {
		finishAllActivities();

		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifManager.cancelAll();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.restartPackage(context.getPackageName());

		LogUtil.logDebug("AppManager", "doAfterCloseClient(): exit(0)");
		// The listener gets a null view and runs after all activities are finished, just before
		// the process ends.
		if (l != null) {
			l.onClick(null);
		}
		Session.onKillProcess();
		System.exit(0);
	}

	/** 一秒内连续调用两次时退出应用程序，否则提示 */
	public void exitAppWithConfirm(final Context context, View view, final View.OnClickListener l) {
		long curTime=System.currentTimeMillis();
		
		// Example: a first call at 5000 ms gives 5000 > 1000, so it toasts and stores 5000; a call
		// at 5600 gives 600, so it exits.
		if ((curTime-lastBackPressTime)>1000) {
			ToastUtil.showShort(context.getString(R.string.AppManager_exit_app));
			lastBackPressTime= curTime;
		} else {
			// 如果连接着则关闭
			try {
				LogUtil.logDebug("AppExit:", "AppExit");
				if (ChatManager.getInstance() != null && ChatManager.getInstance().getImClient() != null) {
					// exitApp runs from the callback whether or not e is null, so a failed close
					// still exits.
					ChatManager.getInstance().getImClient().close(new AVIMClientCallback() {
						@Override
						public void done(AVIMClient client, AVIMException e) {
							LogUtil.logDebug("AppExit:closeWithCallback: success = ", (e == null) + "");
							exitApp(context, l);
						}
					});
				} else {
					exitApp(context, l);
				}
			} catch (Exception e) {
				Log.e("AppManager", "退出App时出现异常");
				e.printStackTrace();
				exitApp(context, l);
			}

		}
	}
}
