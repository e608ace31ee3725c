package com.android.tataufo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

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

	/** 退出提示: asks before leaving the app; confirm goes to the listener. */
	public void showExitDialog(Context context, View anchor, DialogInterface.OnClickListener confirmListener) {
		new AlertDialog.Builder(context).setMessage("确定要退出吗？")
				.setPositiveButton("退出", confirmListener)
				.setNegativeButton("取消", null)
				.show();
	}

	/** The screen's leaving animation (a short fade of anchor); listener hears its end. */
	public void playExitAnimation(Context context, View anchor, android.view.animation.Animation.AnimationListener listener) {
		android.view.animation.Animation animation = new android.view.animation.AlphaAnimation(1f, 0f);
		animation.setDuration(200);
		animation.setAnimationListener(listener);
		anchor.startAnimation(animation);
	}
}
