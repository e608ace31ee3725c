package com.android.tataufo.util;

import android.content.Context;

import com.android.telvara.database.dao.ChatBgDBManager;
import com.android.telvara.database.dao.ChatBgGlobalDBManager;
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

	/**
	 * The type of an activity id (its time in 13 digits, its object's id in 10, then its type
	 * code): the code's index in types, or -1.
	 */
	public static int getActivityType(String activityId, String[] types) {
		return activityId == null || activityId.length() <= 23 ? -1 : findIndex(activityId.substring(23), types);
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
	 * 聊天背景: the theme saved for this owner and chat target, else the one for all the owner's chats, or the default theme.
	 */
	public static int getChatTheme(long ownerId, String targetId) {
		int themeId = new ChatBgDBManager().getChatBgId(ownerId, targetId);
		if (themeId == ChatTheme.INVALID_THEME_ID) {
			themeId = new ChatBgGlobalDBManager().getGlobalChatBgId(ownerId);
		}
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
	 * The number a check code goes to: the digits of phone, or null when it is too short for any
	 * country (a chosen country's number needs two characters, PhoneTextWatcher.isValid).
	 */
	public static String getSendTarget(String phone) {
		if (phone == null) {
			return null;
		}
		String digits = phone.replaceAll("[\\s-]", "");
		return digits.length() > 1 ? digits : null;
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

	public static boolean isEmpty(java.util.Collection<?> list) {
		return !isNotEmpty(list);
	}

	/** The full-size picture of an avatar path (its "thumbnail" part becomes "normal", as in DateUtils.toFullSizeUrls). */
	public static String toAvatarPath(String path) {
		return path == null ? null : path.replaceFirst("thumbnail", "normal");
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

	/** A birthday as the server takes it (yyyy-MM-dd), "" when the text is no such date (e.g. the hint). */
	public static String formatBirthday(String text) {
		if (text == null) {
			return "";
		}
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
		format.setLenient(false);
		try {
			return format.format(format.parse(text.trim()));
		} catch (java.text.ParseException e) {
			return "";
		}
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

	/** Told the outcome of a school save started by AddSchoolActivity (callers may pass null). */
	public interface Callback {
		void onResult(boolean ok);
	}

	/** 学历 code (1 = first entry of R.array.degree_infos) to its text; "" for an unknown code. */
	public static String getDegreeDesc(Context context, int code) {
		String[] names = context.getResources().getStringArray(com.android.telvara.R.array.degree_infos);
		return code >= 1 && code <= names.length ? names[code - 1] : "";
	}

	/** The 学历 code of a text of R.array.degree_infos (its index + 1), 0 when not in the list. */
	public static int getDegreeCode(Context context, String desc) {
		return findIndex(desc, context.getResources().getStringArray(com.android.telvara.R.array.degree_infos)) + 1;
	}

	/** 学科类别 code (1 = first entry of R.array.discipline_infos) to its text; "" for an unknown code. */
	public static String getCategoryDesc(Context context, int code) {
		String[] names = context.getResources().getStringArray(com.android.telvara.R.array.discipline_infos);
		return code >= 1 && code <= names.length ? names[code - 1] : "";
	}

	/** The 学科类别 code of a text of R.array.discipline_infos (its index + 1), 0 when not in the list. */
	public static int getCategoryCode(Context context, String desc) {
		return findIndex(desc, context.getResources().getStringArray(com.android.telvara.R.array.discipline_infos)) + 1;
	}

	/** The 学历 code a new school starts from: 0, none chosen yet. */
	public static int getDefaultDegree(Context context) {
		return 0;
	}

	/** The 学科类别 code a new school starts from: 0, none chosen yet. */
	public static int getDefaultDiscipline(Context context) {
		return 0;
	}

	/** A thread's top flag: 0 is an ordinary thread, anything else is pinned to the top. */
	public static boolean isTopFlag(int topFlag) {
		return topFlag != 0;
	}

	/** A forum's access string lists what its members may do: 1 read, 2 write (comment, like, report); "12" allows both. */
	public static boolean isAccessAllowed(String access) {
		return access != null && access.indexOf('2') >= 0;
	}

	/** The forum's own words on who may write there, one line each; null when it gives none. */
	public static String getAccessInfoTips(String[] accessInfo) {
		if (accessInfo == null || accessInfo.length == 0) {
			return null;
		}
		StringBuilder tips = new StringBuilder();
		for (String line : accessInfo) {
			if (isNotEmpty(line)) {
				tips.append(tips.length() > 0 ? "\n" : "").append(line);
			}
		}
		return tips.length() > 0 ? tips.toString() : null;
	}

	public static boolean isNotEmptyArray(Object[] array) {
		return array != null && array.length > 0;
	}

	/** An image path as the image host takes it: with one leading "/" ("" for null). */
	public static String normalizeImagePath(String path) {
		if (path == null) {
			return "";
		}
		return path.startsWith("/") ? path : "/" + path;
	}

	/** Text that is neither null nor empty (the same as isNotEmpty). */
	public static boolean hasText(CharSequence text) {
		return isNotEmpty(text);
	}

	/** The tag style after index (an index of AppConfig.TAG_BACKGROUNDS, -1 for the first), in turn. */
	public static int nextTagStyle(int index) {
		return (index + 1) % AppConfig.TAG_BACKGROUNDS.length;
	}

	/** The provinces and their cities (raw/province_city, JSON of MArea), "[]" when unreadable. */
	public static String loadAreaJson(Context context) {
		try {
			java.io.InputStream in = context.getResources().openRawResource(com.android.tataufo.R.raw.province_city);
			java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
			String json = scanner.hasNext() ? scanner.next() : "[]";
			in.close();
			return json;
		} catch (Exception e) {
			return "[]";
		}
	}

	/** 学历 code to its text (the same as getDegreeDesc). */
	public static String getDegreeName(Context context, int code) {
		return getDegreeDesc(context, code);
	}

	/** 社团等级图标: shown at the level (setImageLevel) for a level above 0, hidden otherwise. */
	public static void setLevelIcon(android.widget.ImageView view, int level) {
		if (level > 0) {
			view.setImageResource(com.android.tataufo.R.drawable.level_img);
			view.setImageLevel(level);
			view.setVisibility(android.view.View.VISIBLE);
		} else {
			view.setVisibility(android.view.View.GONE);
		}
	}

	/** A progress dialog showing the string messageRes (the caller shows it). */
	public static android.app.Dialog createProgressDialog(Context context, int messageRes) {
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
		dialog.setMessage(context.getString(messageRes));
		dialog.setCancelable(false);
		return dialog;
	}

	/** Registers a screen that listens for notification counts with the Application (once). */
	public static void register(com.android.telvara.BaseActivity activity) {
		if (activity instanceof com.android.tataufo.listener.NotificationListener) {
			com.android.tataufo.listener.NotificationListener listener = (com.android.tataufo.listener.NotificationListener) activity;
			com.android.tataufo.Application app = com.android.tataufo.Application.getInstance();
			if (!app.getListeners(com.android.tataufo.listener.NotificationListener.class).contains(listener)) {
				app.addListener(com.android.tataufo.listener.NotificationListener.class, listener);
			}
		}
	}

	public static boolean isNotEmpty(Object[] values) {
		return values != null && values.length > 0;
	}

	/** Null, empty or only white space. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** An image path to append to the image host: with its leading "/" ("" for none). */
	public static String toImagePath(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		return path.startsWith("/") ? path : "/" + path;
	}

	/** The footer of a feed item's detail: the forum or association it comes from, "" when none. */
	public static String getFooterText(int type, String forumTitle) {
		return isEmpty(forumTitle) ? "" : "来自 " + forumTitle;
	}

	/** Asks for the user's own info (myinfo); the callback gets its detailinfo, or null. */
	public static void fetchSelfDetail(com.android.telvara.BaseActivity activity, long userId, String key,
			com.android.telvara.BaseActivity.RequestCallback<com.android.telvara.model.SelfDetailInfo> callback) {
		java.util.Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", key);
		activity.getDataFromServer(new com.android.tataufo.model.Request<com.android.telvara.model.SelfDetailInfo>(
				ApiUrls.DATA + "myinfo", params, new com.android.tataufo.parser.SelfDetailInfo_Paser()), callback, "");
	}

	/** Saves one field of the user's own profile (update_profile: field = value; section names the part it belongs to). */
	public static void updateProfileField(com.android.telvara.BaseActivity activity, String section, String field, String value,
			com.android.telvara.BaseActivity.RequestCallback<com.android.telvara.model.SimpleResult> callback) {
		java.util.Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("userid", String.valueOf(UserSession.getUserId(activity)));
		params.put("key", UserSession.getUserKey(activity));
		params.put("section", section);
		params.put(field, value);
		activity.getDataFromServer(new com.android.tataufo.model.Request<com.android.telvara.model.SimpleResult>(
				ApiUrls.UPDATE_PROFILE_URL, params, new com.android.tataufo.parser.Simple_Paser()), callback, "正在保存...");
	}

	/** 拍照: opens the camera; the picture comes back to the activity as request 91. */
	public static void takePhoto(android.app.Activity activity) {
		activity.startActivityForResult(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 91);
	}
}
