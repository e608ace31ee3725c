package com.android.tataufo.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.tataufo.SearchFriendInfoActivity;
import com.android.telvara.DiscussionDetailActivity;
import com.android.telvara.model.Discussion1;

/**
 * 用户行为记录: logs what the user opened and opens it.
 */
public class ActionLogger {

	private static final String TAG = "ActionLogger";

	/** 查看某人资料 (e.g. the customer-service account). */
	public static void openProfile(Context context, long userId, String avatarPath, int sex) {
		openFriendProfile(context, userId, 0, avatarPath, sex);
	}

	/** 查看好友资料; source tells the info screen where it was opened from. */
	public static void openFriendProfile(Context context, long userId, int source, String avatarPath, int sex) {
		Log.d(TAG, "open profile " + userId + " from " + source + " " + avatarPath);
		Intent intent = new Intent(context, SearchFriendInfoActivity.class);
		intent.putExtra("his_id", userId);
		intent.putExtra("source", source);
		intent.putExtra("intent_user_sex", sex);
		context.startActivity(intent);
	}

	/** 查看讨论帖 (e.g. from a banner). */
	public static void openThread(Context context, int threadId) {
		Log.d(TAG, "open thread " + threadId);
		Discussion1 discussion = new Discussion1();
		discussion.setPk(threadId);
		Intent intent = new Intent(context, DiscussionDetailActivity.class);
		intent.putExtra("key_discussion", discussion);
		context.startActivity(intent);
	}

	/** 行为记录: what the user did (action) to which item (id), at which list position. */
	public static void logAction(Context context, long userId, int action, String id, int position) {
		Log.d(TAG, "user " + userId + " action " + action + " on " + id + " at " + position);
	}

	/** 举报: the report key of the post or comment. The code names no address that takes a report, so it is only logged. */
	public static void report(Context context, String reportKey) {
		Log.d(TAG, "report " + reportKey);
	}
}
