/*
 * Starts the QbSdk X5 environment with no callback, skipping later calls once the static flag is
 * set.
 */
package com.talsavan.telvara.utility;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

public class X5Initializer {

    public static boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            QbSdk.initX5Environment(context, null);
            initialized = true;
        }
    }

}
