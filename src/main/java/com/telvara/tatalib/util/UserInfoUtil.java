package com.telvara.tatalib.util;

import android.content.Context;

/**
 * Saves profile fields of the signed-in user locally.
 */
public class UserInfoUtil {

    public static void saveMajor(Context context, String major) {
        UserPrefs.setMajor(context, major);
    }
}
