// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.LanSoEditor: loads and unloads the
// SDK's native libraries. The stand-in has none to load; initSDK only makes the SDK's temp folder.
package com.lansosdk.videoeditor;

import android.content.Context;

import java.io.File;

public class LanSoEditor {

    private static boolean loaded = false;

    public static void initSDK(Context context, String key) {
        new File(SDKDir.TMP_DIR).mkdirs();
        loaded = true;
    }

    public static void unInitSo() {
        loaded = false;
    }
}
