/*
 * Loads a file into an ImageView as a circle through the shared library loader, and does nothing
 * when the file is null.
 */
package com.jalviza.util;

import android.widget.ImageView;

import java.io.File;

public class ImageLoader {
    public static void loadImage(ImageView imageView, File file) {
        if (file != null) {
            com.telvara.tatalib.util.ImageLoader.loadFileCircle(imageView.getContext(), file, imageView);
        }
    }
}
