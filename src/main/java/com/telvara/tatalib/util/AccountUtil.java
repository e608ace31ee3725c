package com.telvara.tatalib.util;

import android.content.Context;

/**
 * Tells whether a user id is the signed-in user's.
 */
public class AccountUtil {

    public static boolean isCurrentUser(Context context, int userId) {
        return UserPrefs.isCurrentUser(context, userId);
    }
}
