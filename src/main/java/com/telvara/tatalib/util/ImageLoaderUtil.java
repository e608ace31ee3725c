/*
 * Forwards URL loads to ImageLoader. loadImage with a placeholder and loadImageWithOptions make
 * the same call, so they behave alike.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * URL loads into an ImageView, through ImageLoader. The int is the placeholder drawable.
 */
public class ImageLoaderUtil {

    /**
     * With no placeholder argument, this goes through ImageLoader.loadUrl instead.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.loadUrl(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        ImageLoader.loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }

    public static void loadImageWithOptions(Context context, String url, ImageView imageView, int placeholder) {
        ImageLoader.loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }
}
