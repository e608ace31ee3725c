package com.telvara.tatalib.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loads of the recommend lists, through ImageLoader. The int is the placeholder drawable.
 */
public class ImageUtils {

    public static void loadAvatar(Context context, String url, ImageView imageView, int placeholder) {
        ImageLoader.loadAvatar(context, url, imageView, placeholder);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        ImageLoader.loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }
}
