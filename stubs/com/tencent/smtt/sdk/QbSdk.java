// Stand-in for Tencent X5/TBS's com.tencent.smtt.sdk.QbSdk: the X5 web engine can't be had here;
// the system WebView is used, so there is nothing to set up and the callback (if any) is told
// that X5 is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
