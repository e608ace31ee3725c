/*
 * Starts the system camera to take a new chat background. It creates the target file, records its
 * path on the activity, and builds a URI the camera app is allowed to write to, with the choice
 * depending on the Android version.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.net.Uri;
import android.view.View;

import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.FileUtils;

import java.io.File;

/**
 * Takes the new background with the camera: the photo is written to selectedBgPath and comes back
 * with request code 10.
 */
class ChatBgCaptureClickListener implements View.OnClickListener {

    final ChangeChatBgActivity activity;

    ChatBgCaptureClickListener(ChangeChatBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A millisecond timestamp in the name keeps each capture in its own file under the image
        // directory.
        File imageFile = new File(MediaConstants.imageDir + System.currentTimeMillis() + ".jpg");
        FileUtils.ensureFile(imageFile);
        // The path is recorded before the launch, so the result for request code 10 knows where
        // the camera wrote the photo.
        this.activity.selectedBgPath = imageFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this.activity,
                    this.activity.getPackageName() + ".fileprovider", imageFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions accept a plain file URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        }
        this.activity.startActivityForResult(intent, 10);
    }
}
