package com.telvara.tatalib.util;

import android.app.Activity;

import com.jalviza.util.PhotoSelectLauncher;

/**
 * Opens the photo picker. The chosen paths come back to the activity's onActivityResult as the
 * string list extra "result_photos": request code 502 for pickImage (cropped to width x height), 503 for
 * pickImages, 504 for openAlbum (one photo).
 */
public class ImagePicker {

    public static void pickImage(Activity activity, int width, int height) {
        PhotoSelectLauncher.startPhotoSelectWithSize(activity, width, height);
    }

    public static void pickImages(Activity activity, int maxCount) {
        PhotoSelectLauncher.startPhotoSelectMax(activity, maxCount);
    }

    public static void openAlbum(Activity activity) {
        PhotoSelectLauncher.startSinglePhotoSelect(activity);
    }
}
