package com.talsavan.telvara.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天背景设置，per chat (single chat by user id, group by group id): the chosen background,
 * whether it applies to the other side ("apply to") and whether backgrounds set by the other side
 * are refused ("deny applied"). Both flags default to on.
 */
public class ChatBgSettings {

    private static final String PREFS_NAME = "chat_bg_settings";
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs(Context context) {
        init(context);
        return prefs;
    }

    /**
     * The background image path chosen for the chat, or null for the default background.
     */
    public static String getBgPath(Context context, String targetId) {
        return prefs(context).getString("bg_path_" + targetId, null);
    }

    public static void setBgPath(Context context, String targetId, String path) {
        prefs(context).edit().putString("bg_path_" + targetId, path).apply();
    }

    public static boolean isDenyApplied(Context context, String targetId) {
        return prefs(context).getBoolean("deny_applied_" + targetId, true);
    }

    public static void setDenyApplied(Context context, String targetId, boolean denyApplied) {
        prefs(context).edit().putBoolean("deny_applied_" + targetId, denyApplied).apply();
    }

    public static boolean isApplyTo(Context context, String targetId) {
        return prefs(context).getBoolean("apply_to_" + targetId, true);
    }

    public static void setApplyTo(Context context, String targetId, boolean applyTo) {
        prefs(context).edit().putBoolean("apply_to_" + targetId, applyTo).apply();
    }

    /**
     * Records whether the chat is a group chat (a group's background applies to all members).
     */
    public static void setGroup(Context context, String targetId, boolean isGroup) {
        prefs(context).edit().putBoolean("is_group_" + targetId, isGroup).apply();
    }
}
