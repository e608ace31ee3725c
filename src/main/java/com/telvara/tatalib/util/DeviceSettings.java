/*
 * Stores int settings in a private SharedPreferences file and keeps the language id in a static
 * field. The language id is therefore read from storage at most once per process, unless
 * setLanguageId replaces it.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备相关的配置
 */
public class DeviceSettings {

    /**
     * Holds the preferences opened from the first context passed in; later contexts do not reopen
     * them.
     */
    private static SharedPreferences prefs;
    private static String prefsName = "TataDeviceSP";
    /**
     * -2 means not yet loaded; getLanguageId yields -1 when nothing was stored under language_id.
     */
    private static int languageId = -2;

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getInt3(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setLanguageId(Context context, int lang) {
        putInt(context, "language_id", lang);
        languageId = lang;
    }

    public static int getLanguageId(Context context) {
        if (languageId == -2) {
            languageId = getInt3(context, "language_id", -1);
        }
        return languageId;
    }
}
