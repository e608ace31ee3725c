// Stand-in for Umeng's com.umeng.analytics.MobclickAgent: analytics can't be had here; the calls
// only return.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
