/*
 * Keeps the open screens in one static stack so they can be closed together: screens are pushed as
 * they open, the last one pushed counts as current, and exiting finishes and clears them all, then
 * asks the system to kill the package's background processes.
 */
package com.android.tataufo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理: keeps the open screens so the app can close them all on exit.
 */
public class AppManager {
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Created on the first add; until then currentActivity returns null and finishActivity
		// only finishes the screen it is given.
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Duplicates are not checked, and the remove in finishActivity drops only the first match.
		activityStack.add(activity);
	}

	public Activity currentActivity() {
		return activityStack == null || activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				activityStack.remove(activity);
			}
			activity.finish();
		}
	}

	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	public void AppExit(Context context) {
		try {
			finishAllActivity();
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (manager != null) {
				manager.killBackgroundProcesses(context.getPackageName());
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, so exiting never throws to the caller.
			e.printStackTrace();
		}
	}
}
