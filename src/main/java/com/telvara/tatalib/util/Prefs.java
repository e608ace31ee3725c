/*
 * Wraps UserPrefs under fixed key strings for the recommend screen's state: a refresh time, a
 * paging index, an on/off switch, a completeness percent and a last post id. Each getter and
 * setter pair must share its key string. The getters pass 0, 0L or true as their fallback
 * argument.
 */
package com.telvara.tatalib.util;

import android.content.Context;

/**
 * The recommend screen's saved state: paging through recommended users, when they were last
 * refreshed, and the profile's completeness.
 */
public class Prefs {

    public static boolean isCurrentUser(Context context, int userId) {
        return UserPrefs.isCurrentUser(context, userId);
    }

    /**
     * Stored as a long under its own key. Callers choose the unit and must read and write it in
     * that same unit.
     */
    public static long getUsersRefreshTime(Context context) {
        return UserPrefs.getLong2(context, "recommend_users_refresh_time", 0L);
    }

    public static void setUsersRefreshTime(Context context, long time) {
        UserPrefs.putLong(context, "recommend_users_refresh_time", time);
    }

    public static int getUsersIndex(Context context) {
        return UserPrefs.getInt2(context, "recommend_users_index", 0);
    }

    public static void setUsersIndex(Context context, int index) {
        UserPrefs.putInt(context, "recommend_users_index", index);
    }

    /**
     * This getter passes true as its fallback, unlike the other getters here, so the list counts
     * as on until false has been stored.
     */
    public static boolean isRecommendUsersEnabled(Context context) {
        return UserPrefs.getBoolean2(context, "recommend_users_enabled", true);
    }

    public static void setRecommendUsersEnabled(Context context, boolean enabled) {
        UserPrefs.putBoolean(context, "recommend_users_enabled", enabled);
    }

    /** Percentage (0 to 100) of the profile that is filled in. */
    public static int getInfoCompleteness(Context context) {
        return UserPrefs.getInt2(context, "info_completeness", 0);
    }

    /**
     * Nothing here clamps percent to 0..100, so callers must keep it in range.
     */
    public static void setInfoCompleteness(Context context, int percent) {
        UserPrefs.putInt(context, "info_completeness", percent);
    }

    public static int getLastPostId(Context context) {
        return UserPrefs.getInt2(context, "last_post_id", 0);
    }

    public static void setLastPostId(Context context, int postId) {
        UserPrefs.putInt(context, "last_post_id", postId);
    }
}
