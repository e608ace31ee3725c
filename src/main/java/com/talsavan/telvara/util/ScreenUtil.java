package com.talsavan.telvara.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width for the QR scanner frame.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
