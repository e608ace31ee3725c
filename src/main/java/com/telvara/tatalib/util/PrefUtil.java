package com.telvara.tatalib.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Account and screen state kept in the user preferences (UserPrefs' file).
 */
public class PrefUtil {

    /** The signed-in account, "" while signed out. */
    public static String getAccount(Context context) {
        return UserPrefs.getUserIdString(context);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isSelf(Context context, int userId) {
        return UserPrefs.isCurrentUser(context, userId);
    }

    /** The phone country prefix the user signed up with, e.g. "+86". */
    public static String getTelPrefix(Context context) {
        return UserPrefs.getString2(context, "telprefix", "");
    }

    /** The IM token of the signed-in user. */
    public static String getImAuth(Context context) {
        return UserPrefs.getString2(context, "im_auth", "");
    }

    public static void setImAuth(Context context, String imAuth) {
        UserPrefs.putString(context, "im_auth", imAuth);
    }

    /** The conversation with the service assistant. */
    public static String getAssistantConversationId(Context context) {
        return UserPrefs.getCsConvId(context);
    }

    public static void setHasNewMessage(Context context, boolean hasNew) {
        UserPrefs.putBoolean(context, "has_new_message", hasNew);
    }

    public static boolean hasNewMessage(Context context) {
        return UserPrefs.getBoolean2(context, "has_new_message", false);
    }

    /** 0 until the content list has been shown once. */
    public static int getContentListState(Context context) {
        return UserPrefs.getInt2(context, "content_list_state", 0);
    }

    public static void setContentListState(Context context, int state) {
        UserPrefs.putInt(context, "content_list_state", state);
    }
}
