package com.telvara.tatalib.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads a resource, a remote URL or a local file into an ImageView, through ImageLoader.
 */
public class ImageLoadUtil {

    public static void loadResource(Context context, int resId, ImageView imageView) {
        ImageLoader.loadResource(context, resId, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        ImageLoader.loadUrl(context, url, imageView);
    }

    /** A null or empty path loads nothing. */
    public static void loadLocalFile(Context context, String path, ImageView imageView) {
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.loadFile(context, new File(path), imageView);
        }
    }

    /** Shows defaultRes while loading and when the URL fails. */
    public static void loadWithDefault(Context context, String url, ImageView imageView, int defaultRes) {
        ImageLoader.loadUrlPlainWithPlaceholder(context, url, imageView, defaultRes);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        ImageLoader.loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }
}
