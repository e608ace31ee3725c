package com.talsavan.telvara.util;

import com.talsavan.telvara.utility.ToastUtil;

/**
 * Short toasts from any thread (ToastUtil posts them on the main thread).
 */
public class ToastHelper {

    public static void show(String msg) {
        ToastUtil.showShort(msg);
    }

    public static void show(int stringId) {
        ToastUtil.showShort(stringId);
    }

    public static void showToast(String msg) {
        ToastUtil.showShort(msg);
    }

    public static void showError(String msg) {
        ToastUtil.showShort(msg);
    }
}
