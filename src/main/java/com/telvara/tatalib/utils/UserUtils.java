package com.telvara.tatalib.utils;

import android.content.Context;

import com.telvara.tatalib.util.UserPrefs;

/**
 * The signed-in user's id, and whether an id is that user's.
 */
public class UserUtils {

    public static int getUserId(Context context) {
        return UserPrefs.getUserId(context);
    }

    public static boolean isSelf(Context context, int userId) {
        return UserPrefs.isCurrentUser(context, userId);
    }
}
