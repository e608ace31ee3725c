package com.telvara.tatalib.util;

import android.content.Context;

/**
 * The signed-in owner's own data and settings, read from and written to the user preferences
 * (UserPrefs' file). isSelf tells whether an id is the owner's.
 */
public class OwnerChecker {

    public static int getUserId(Context context) {
        return UserPrefs.getUserId(context);
    }

    public static boolean isSelf(Context context, int userId) {
        return UserPrefs.isCurrentUser(context, userId);
    }

    public static String getTataId(Context context) {
        return UserPrefs.getTataId(context);
    }

    public static String getNickname(Context context) {
        return UserPrefs.getLoginName(context);
    }

    public static String getUserName(Context context) {
        return UserPrefs.getLoginName(context);
    }

    public static String getAvatar(Context context) {
        return UserPrefs.getAvatarUrl(context);
    }

    public static String getAvatarUrl(Context context) {
        return UserPrefs.getAvatarUrl(context);
    }

    public static boolean hasAvatar(Context context) {
        return StringUtil.isNotEmpty(UserPrefs.getAvatarUrl(context));
    }

    public static int getGender(Context context) {
        return UserPrefs.getSex(context);
    }

    public static String getSchool(Context context) {
        return UserPrefs.getUniversity(context);
    }

    public static String getMajor(Context context) {
        return UserPrefs.getMajor(context);
    }

    public static void setMajor(Context context, String major) {
        UserPrefs.setMajor(context, major);
    }

    public static void setBirthday(Context context, String birthday) {
        UserPrefs.setBirthday(context, birthday);
    }

    /** The hometown is kept as the profile's province and city. */
    public static void setProvince(Context context, String province) {
        UserPrefs.setProvince(context, province);
    }

    public static void setCity(Context context, String city) {
        UserPrefs.setCity(context, city);
    }

    public static void setHometownProvince(Context context, String province) {
        UserPrefs.setProvince(context, province);
    }

    public static void setHometownCity(Context context, String city) {
        UserPrefs.setCity(context, city);
    }

    /** What matching needs: a school, the hometown's province and city, and a birthday. */
    public static boolean isProfileComplete(Context context) {
        return StringUtil.isNotEmpty(UserPrefs.getUniversity(context))
                && StringUtil.isNotEmpty(UserPrefs.getHometownProvince(context))
                && StringUtil.isNotEmpty(UserPrefs.getHometownCity(context))
                && StringUtil.isNotEmpty(UserPrefs.getString2(context, "birthday", ""));
    }

    /** The owner's real name, for friends who find the owner through the phone book. */
    public static String getOwnerName(Context context) {
        return UserPrefs.getRealName(context);
    }

    public static String getOwnerPhone(Context context) {
        return UserPrefs.getUserPhoneNum(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        return UserPrefs.getInt2(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return UserPrefs.getBoolean2(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        UserPrefs.putBoolean(context, key, value);
    }

    /** Time (seconds) when the owner last read the received biu list. */
    public static int getLastReadTime(Context context) {
        return UserPrefs.getInt2(context, "biu_last_read_time", 0);
    }

    public static void setLastReadTime(Context context, int time) {
        UserPrefs.putInt(context, "biu_last_read_time", time);
    }

    public static void setBiuTotal(Context context, int total) {
        UserPrefs.putInt(context, "biu_total", total);
    }

    public static int getFriendReqCount(Context context) {
        return UserPrefs.getFlagAddFriendNum(context);
    }

    public static void setFriendReqCount(Context context, int count) {
        UserPrefs.setFlagAddFriendNum(context, count);
    }

    public static int getNewFriendCount(Context context) {
        return UserPrefs.getInt2(context, "new_friend_count", 0);
    }

    public static void setNewFriendCount(Context context, int count) {
        UserPrefs.putInt(context, "new_friend_count", count);
    }

    /** Whether the daily match hint is shown on the match entry. */
    public static void setMatchHint(Context context, boolean show) {
        UserPrefs.putBoolean(context, "daily_match_hint", show);
    }

    public static boolean hasMatchHint(Context context) {
        return UserPrefs.getBoolean2(context, "daily_match_hint", false);
    }

    public static boolean shouldShowVideoGuider(Context context) {
        return UserPrefs.getBoolean2(context, "show_video_guider", true);
    }

    public static void setShowVideoGuider(Context context, boolean show) {
        UserPrefs.putBoolean(context, "show_video_guider", show);
    }

    /** Whether the phone's contacts were uploaded (set by RemoteRequests.sendMarkArray on success). */
    public static boolean isContactUploadAllowed(Context context) {
        return UserPrefs.getBoolean2(context, "phonebook_updateed", false);
    }

    /** Which tab of the hot content screen comes first. */
    public static int getHotContentTabOrder(Context context) {
        return UserPrefs.getInt2(context, "hot_content_tab_order", 0);
    }

    /** The expression panel's last tab and the page inside it. */
    public static int getTabType(Context context) {
        return UserPrefs.getExpressionPagerIndex(context);
    }

    public static int getSavedPosition(Context context) {
        return UserPrefs.getExpressionPagerChildIndex(context);
    }

    /** Set when the expression panel must open on the custom expressions tab next time. */
    public static boolean hasPendingTab(Context context) {
        return UserPrefs.getBoolean2(context, "expression_pending_tab", false);
    }

    public static void setPendingTab(Context context) {
        UserPrefs.putBoolean(context, "expression_pending_tab", true);
    }

    public static void clearPendingTab(Context context) {
        UserPrefs.putBoolean(context, "expression_pending_tab", false);
    }

    public static void putInt(Context context, String key, int value) {
        UserPrefs.putInt(context, key, value);
    }

    public static void setSchool(Context context, String school) {
        UserPrefs.setUniversity(context, school);
    }
}
