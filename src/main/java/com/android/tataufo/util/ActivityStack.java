package com.android.tataufo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册流程的界面栈: the screens of one flow add themselves, and finishAll closes the ones still open.
 */
public class ActivityStack {

	private static ActivityStack instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
