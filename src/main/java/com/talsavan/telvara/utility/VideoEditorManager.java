package com.talsavan.telvara.utility;

import android.content.Context;

import com.lansosdk.LanSoSdkInit;

/**
 * Loads the video editing SDK once per process before a recording or cutting screen uses it;
 * LanSoSdkInit.sdkInitFailed tells the screen when the device cannot use it.
 */
public class VideoEditorManager {

    /**
     * The name of the SDK key file in the app's assets.
     */
    public static final String SDK_KEY = "video_sdk.key";

    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || LanSoSdkInit.sdkInitFailed) {
            return;
        }
        LanSoSdkInit.initSdk(context.getApplicationContext(), SDK_KEY);
        initialized = !LanSoSdkInit.sdkInitFailed;
    }
}
