package com.jalviza.picker;

import android.support.v4.app.Fragment;

import com.jalviza.util.PhotoSelectLauncher;

/**
 * Opens the picker from a fragment; the result comes back to the fragment under request code 503.
 */
public class PhotoPicker {
    public static void start(Fragment fragment, int mediaMode, int localMode, int maxPhoto) {
        PhotoSelectLauncher.startPhotoSelectFromFragment(fragment, mediaMode, localMode, maxPhoto);
    }
}
