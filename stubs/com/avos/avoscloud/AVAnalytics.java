// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVAnalytics: analytics and crash reporting
// can't be had here, so every call only records nothing and returns.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
    public static void setAppChannel(String channel) {
    }

    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onFragmentStart(String name) {
    }

    public static void onFragmentEnd(String name) {
    }
}
