package com.android.tataufo.util;

import android.content.Context;

import com.android.telvara.database.dao.ChatBgDBManager;
import com.android.telvara.model.ChatBgItem;

import io.rong.imkit.util.ChatTheme;

/**
 * 常用判断与初始化
 */
public class CommonUtils {
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	/**
	 * Index of value in values, or -1.
	 */
	public static int findIndex(String value, String[] values) {
		if (value == null || values == null) {
			return -1;
		}
		for (int i = 0; i < values.length; i++) {
			if (value.equals(values[i])) {
				return i;
			}
		}
		return -1;
	}

	public static int getVersionCode(Context context) {
		return Util.getVersion(context);
	}

	/** The device's id: Settings.Secure.ANDROID_ID ("" when there is none). */
	public static String getDeviceId(Context context) {
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		return Util.getVersionName(context);
	}

	/**
	 * 主进程初始化: screen density for the layouts that scale by it.
	 */
	public static void initMainProcess(Context context) {
		Util.screenDense = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 聊天背景: the theme saved for this owner and chat target, or the default theme.
	 */
	public static int getChatTheme(long ownerId, String targetId) {
		int themeId = new ChatBgDBManager().getChatBgId(ownerId, targetId);
		return themeId == ChatTheme.INVALID_THEME_ID ? ChatTheme.getDefaultChatBgId() : themeId;
	}

	public static boolean saveChatTheme(long ownerId, String targetId, int themeId) {
		return new ChatBgDBManager().insertOrUpdate(new ChatBgItem(ownerId, targetId, themeId));
	}

	public static boolean isCustomerService(String targetId) {
		return AppConfig.CUSTOMER_SERVICE_ID.equals(targetId);
	}

	/** 当前时间 (毫秒), as request text */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** 中国大陆手机号: 11 digits starting with 1. */
	public static boolean isValidPhoneNumber(String phone) {
		return phone != null && phone.trim().matches("^1\\d{10}$");
	}

	/**
	 * The number a check code goes to: the digits of phone, or null when it is no valid number.
	 */
	public static String getSendTarget(String phone) {
		if (phone == null) {
			return null;
		}
		String digits = phone.replaceAll("[\\s-]", "");
		return isValidPhoneNumber(digits) ? digits : null;
	}

	public static void showSoftInput(Context context, android.widget.EditText edit) {
		edit.requestFocus();
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(edit, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideSoftInput(android.app.Activity activity) {
		android.view.View focus = activity.getCurrentFocus();
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static boolean isNotEmpty(java.util.Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	/** The order after the given one (the first is 0). */
	public static int nextOrder(int order) {
		return order + 1;
	}

	public static java.util.ArrayList<String> toStringList(String[] values) {
		java.util.ArrayList<String> list = new java.util.ArrayList<String>();
		if (values != null) {
			java.util.Collections.addAll(list, values);
		}
		return list;
	}

	/** Whether external storage is there and holds (or now holds) the directory dir. */
	public static boolean checkSdDirectory(String dir) {
		if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			return false;
		}
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), dir);
		return file.isDirectory() || file.mkdirs();
	}

	/** 1 男, 2 女, otherwise empty. */
	public static String formatSex(int sex) {
		return sex == 1 ? "男" : sex == 2 ? "女" : "";
	}

	/** The tag background after index, cycling through AppConfig.tagBackgrounds. */
	public static int nextBackgroundIndex(int index) {
		return (index + 1) % AppConfig.tagBackgrounds.length;
	}

	/** The small sex mark of a user row (1 is a boy). */
	public static void setSexIcon(android.widget.ImageView view, int sex) {
		view.setImageResource(sex == 1 ? com.android.tataufo.R.drawable.information_min_boy
				: com.android.tataufo.R.drawable.information_min_girl);
	}

	/** The signed-in user's own row of the friend list. */
	public static com.android.telvara.model.FriendManageItem createSelfItem() {
		android.content.Context context = UserSession.appContext();
		return new com.android.telvara.model.FriendManageItem(UserSession.getUserName(context), null,
				UserSession.getPhotoUrl(context), null, UserSession.getUserId(context), -1, null);
	}

	/** Asks before dropping an unfinished edit; "放弃" closes the screen. The keyboard is hidden from the given view's window first. */
	public static void showDiscardDialog(final android.app.Activity activity, android.view.View anchor) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && anchor != null) {
			imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
		}
		new android.app.AlertDialog.Builder(activity).setMessage("确定放弃编辑吗？")
				.setPositiveButton("放弃", new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
