/*
 * Reads and writes two boolean marks under fixed key strings in UserPrefs. The new-friend count is
 * handed on to OwnerChecker, so both classes read one stored value.
 */
package com.telvara.tatalib.util;

import android.content.Context;

/**
 * The "something new" marks of the trends screen, kept in the user preferences.
 */
public class PreferenceUtil {

    /**
     * The setter below writes the same key string; renaming one key without the other splits the
     * mark into two separate entries.
     */
    public static boolean hasNewConversation(Context context) {
        return UserPrefs.getBoolean2(context, "has_new_conversation", false);
    }

    public static void setHasNewConversation(Context context, boolean hasNew) {
        UserPrefs.putBoolean(context, "has_new_conversation", hasNew);
    }

    public static boolean hasNewNotify(Context context) {
        return UserPrefs.getBoolean2(context, "has_new_notify", false);
    }

    public static void setHasNewNotify(Context context, boolean hasNew) {
        UserPrefs.putBoolean(context, "has_new_notify", hasNew);
    }

    /** Same count as OwnerChecker.getNewFriendCount. */
    public static int getNewFriendCount(Context context) {
        return OwnerChecker.getNewFriendCount(context);
    }
}
