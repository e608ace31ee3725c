package com.android.tataufo.util;

import android.content.Context;
import android.content.Intent;

import com.android.tataufo.FriendHomepageActivity;

/**
 * 打开用户主页
 */
public class UserPageUtils {

	/**
	 * Opens the homepage of userId with the avatar and sex already known. from says which
	 * screen asks (5 or 6 for a feed item's detail); the homepage looks the same for all.
	 */
	public static void showUserPage(Context context, long userId, int from, String avatarUrl, int sex) {
		Intent intent = new Intent(context, FriendHomepageActivity.class);
		intent.putExtra("intent_user_id", userId);
		intent.putExtra("ta_path", avatarUrl);
		intent.putExtra("intent_user_sex", sex);
		context.startActivity(intent);
	}
}
