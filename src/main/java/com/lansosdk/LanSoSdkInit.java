/*
 * Wraps native SDK setup and teardown: initSdk runs only on API 18 or later and records any
 * failure in sdkInitFailed, and uninitSdk skips teardown while that flag is set.
 */
package com.lansosdk;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.example.zhaoshuang.videoediting.R;
import com.lansosdk.videoeditor.LanSoEditor;

public class LanSoSdkInit {

    public static boolean sdkInitFailed=false;

    public static void initSdk(Context context, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                LanSoEditor.initSDK(context, key);
            } catch (Throwable e) {
                e.printStackTrace();
                sdkInitFailed=true;
            }
        }else{
            sdkInitFailed=true;
            Toast.makeText(context, R.string.MyLoadLanSoSdk_video_error, Toast.LENGTH_SHORT).show();
        }
    }

    public static void uninitSdk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !sdkInitFailed) {
            try {
                LanSoEditor.unInitSo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
