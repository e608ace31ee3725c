/*
 * Starts the picker screen for a result in preset configurations, each by filling the intent
 * extras that PhotoSelectPresenter reads.
 */
package com.jalviza.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalviza.view.PhotoSelectActivity;

public class PhotoSelectLauncher {
    public static void startPhotoSelect(Activity activity) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        // Image scan in mode 403 with only the camera tile, so a tap picks one image; without size
        // extras no crop follows. The result comes under request code 502.
        intent.putExtra("intent_mode_media", 403);
        intent.putExtra("intent_mode_local", 500);
        activity.startActivityForResult(intent, 502);
    }

    public static void startPhotoSelectWithSize(Activity activity, int width, int height) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("intent_mode_media", 403);
        intent.putExtra("intent_mode_local", 500);
        // A non-zero width and height send each picked image through cropping at that aspect ratio
        // and maximum size.
        intent.putExtra("intent_sing_image_width", width);
        intent.putExtra("intent_sing_image_height", height);
        activity.startActivityForResult(intent, 502);
    }

    public static void startPhotoSelectSized(Activity activity, int unusedFirst, int unusedSecond, int width, int height) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("intent_mode_media", 403);
        intent.putExtra("intent_mode_local", 500);
        intent.putExtra("intent_sing_image_width", width);
        intent.putExtra("intent_sing_image_height", height);
        activity.startActivityForResult(intent, 502);
    }

    /**
     * One image from the image scan with no tiles; the result comes under request code 504.
     */
    public static void startSinglePhotoSelect(Activity activity) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("intent_mode_media", 401);
        intent.putExtra("intent_mode_local", 502);
        intent.putExtra("intent_max_photo", 1);
        activity.startActivityForResult(intent, 504);
    }

    public static void startPhotoSelectMax(Activity activity, int maxPhoto) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        // Only the limit is set, so the picker uses its default image-only mode with no tiles.
        intent.putExtra("intent_max_photo", maxPhoto);
        activity.startActivityForResult(intent, 503);
    }

    /**
     * The caller chooses both modes and the limit; results for this and the fragment variant come
     * under request code 503.
     */
    public static void startPhotoSelectMaxWithModes(Activity activity, int mediaMode, int localMode, int maxPhoto) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("intent_max_photo", maxPhoto);
        intent.putExtra("intent_mode_media", mediaMode);
        intent.putExtra("intent_mode_local", localMode);
        activity.startActivityForResult(intent, 503);
    }

    public static void startPhotoSelectFromFragment(Fragment fragment, int mediaMode, int localMode, int maxPhoto) {
        Intent intent = new Intent(fragment.getContext(), PhotoSelectActivity.class);
        intent.putExtra("intent_max_photo", maxPhoto);
        intent.putExtra("intent_mode_media", mediaMode);
        intent.putExtra("intent_mode_local", localMode);
        // Started from the fragment, so the result is delivered to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 503);
    }
}
