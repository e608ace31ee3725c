// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVOSCloud: keeps the application context and
// keys; the services it would reach run in-process (see AVUser and im.v2.AVIMClient here).
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;
    private static String applicationId;
    private static boolean debugLogEnabled;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context != null ? context.getApplicationContext() : null;
        applicationId = appId;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    public static boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }
}
