package com.android.tataufo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录状态: what sign-in stored in prefs "userinfo" (userid, userkey, user_garden_name, ...) and the
 * notification settings kept there.
 */
public class UserSession {
	public static final String PREFS = "userinfo";
	public static final long INVALID_USER_ID = -100;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The application context of this process (for callers that have none at hand). */
	static Context appContext() {
		try {
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return (Context) app;
		} catch (Exception e) {
			return null;
		}
	}

	public static long getUserId(Context context) {
		return context == null ? INVALID_USER_ID : prefs(context).getLong("userid", INVALID_USER_ID);
	}

	/** A user other than the signed-in one (the signed-in user's own row is not a friend). */
	public static boolean isValidUser(long userId) {
		return userId != INVALID_USER_ID && userId != getUserId();
	}

	public static String getUsername(Context context) {
		return getUserName(context);
	}

	/** The name of the signed-in user's own cache (what one user cached stays apart from another's). */
	public static String getCacheKey(Context context) {
		return "user_" + getUserId(context);
	}

	/** The same per-user cache name as getCacheKey. */
	public static String getCacheName(Context context) {
		return getCacheKey(context);
	}

	public static long getUserId() {
		return getUserId(appContext());
	}

	/** 认证状态 (1 = 已认证, -1 = 未知). */
	public static int getVerifyState(Context context) {
		return prefs(context).getInt("verify", -1);
	}

	public static boolean isVerified(Context context) {
		return getVerifyState(context) == 1;
	}

	public static String getUserKey(Context context) {
		return prefs(context).getString("userkey", null);
	}

	/** The signed-in user's key (the same as getUserKey). */
	public static String getKey(Context context) {
		return getUserKey(context);
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("user_garden_name", "");
	}

	public static String getPhotoUrl(Context context) {
		return prefs(context).getString("photourl", "");
	}

	/** 头像 path on the image host, as the own page keeps it ("avatarurl") */
	public static String getAvatarPath(Context context) {
		return prefs(context).getString("avatarurl", "");
	}

	/** 聊天令牌, null until the chat account is set up */
	public static String getChatToken(Context context) {
		return prefs(context).getString("chattoken", null);
	}

	public static boolean isLoggedIn(Context context) {
		long id = getUserId(context);
		return id != INVALID_USER_ID && id != -1 && getUserKey(context) != null;
	}

	/** 免打扰 */
	public static boolean isDoNotDisturb(Context context) {
		return prefs(context).getBoolean("donotdisturb", false);
	}

	/** 各类通知开关 (fatenoti, bbsnoti, chatnoti), on unless turned off */
	public static boolean isNotifyEnabled(Context context, String key) {
		return prefs(context).getBoolean(key, true);
	}

	/** The main switch of the notification settings: on unless no-disturb (isDoNotDisturb) is set. */
	public static boolean isNotificationEnabled(Context context) {
		return !isDoNotDisturb(context);
	}

	public static void saveNotificationEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("donotdisturb", !enabled).commit();
	}

	/** One kind of notification (fatenoti, chatnoti, timelinenoti, signoti, bbsnoti). */
	public static boolean isSettingEnabled(Context context, String key) {
		return isNotifyEnabled(context, key);
	}

	public static void saveSettingEnabled(Context context, String key, boolean enabled) {
		prefs(context).edit().putBoolean(key, enabled).commit();
	}

	/** The frame series this user has taken into use, kept in the cache "frame_my"; never null. */
	@SuppressWarnings("unchecked")
	public static java.util.ArrayList<com.android.tataufo.model.ShopFrame> getSavedFrames(Context context) {
		Object saved = org.afinal.simplecache.ACache.get(context, "frame_my").getAsObject("frames_" + getUserId(context));
		return saved instanceof java.util.ArrayList ? (java.util.ArrayList<com.android.tataufo.model.ShopFrame>) saved
				: new java.util.ArrayList<com.android.tataufo.model.ShopFrame>();
	}

	public static void saveFrames(Context context, java.util.ArrayList<com.android.tataufo.model.ShopFrame> frames) {
		org.afinal.simplecache.ACache.get(context, "frame_my").put("frames_" + getUserId(context), frames);
	}
	/** The account the user signed in with (the e-mail stored at sign-in). */
	public static String getAccount(Context context) {
		return prefs(context).getString("useremail", "");
	}

	/** The user's school (the "university" stored at sign-in). */
	public static String getSchool(Context context) {
		return prefs(context).getString("university", "");
	}

	/** Gives an activity's status bar the title bar's colour. */
	public static void applyStatusBar(Context context) {
		if (context instanceof android.app.Activity && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			((android.app.Activity) context).getWindow().setStatusBarColor(context.getResources().getColor(com.android.tataufo.R.color.telvara_blue));
		}
	}

	public static long getInvalidUserId() {
		return INVALID_USER_ID;
	}

	/** Any real user id, the signed-in user's included. */
	public static boolean isValidUserId(long userId) {
		return userId != INVALID_USER_ID;
	}

	public static boolean isInvalidUserId(long userId) {
		return !isValidUserId(userId);
	}

	/** The signed-in user's sex as sign-in stored it (intent_user_sex, 1 a boy). */
	public static int getSex(Context context) {
		return prefs(context).getInt("intent_user_sex", 1);
	}

	public static String getSexString(Context context) {
		return String.valueOf(getSex(context));
	}

	/** The signed-in user as a forum liker: id, name and avatar stored at sign-in. */
	public static com.proto.api.bbs.message.LikerInfo getSelfInfo(Context context) {
		com.proto.api.bbs.message.LikerInfo self = new com.proto.api.bbs.message.LikerInfo();
		self.userId = (int) getUserId(context);
		self.username = getUserName(context);
		self.avatarUrl = getPhotoUrl(context);
		self.sex = String.valueOf(getSex(context));
		return self;
	}
}
