/*
 * Keeps one app-wide instance that resolves the cache directory on each call. It prefers the
 * external app cache, falls back to internal storage, and creates the directory when it is
 * missing.
 */
package com.privaNia.common.util;

import android.content.Context;

import com.talsavan.telvara.Application;

import java.io.File;

/**
 * 应用的存储目录：缓存目录优先用外部存储的应用缓存目录，不可用时用内部缓存目录。
 */
public class AppStorage {
    private static AppStorage instance;
    private final Context context;

    private AppStorage(Context context) {
        // Prefers the application context so the singleton never holds on to a short-lived context
        // such as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage(Application.appContext);
        }
        return instance;
    }

    /**
     * 缓存目录的绝对路径（目录不存在时会创建）
     */
    public String getCachePath() {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
