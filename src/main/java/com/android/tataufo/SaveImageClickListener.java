/*
 * Writes the preview's bitmap to a timestamped JPEG under the public pictures directory on a
 * worker thread. It then posts back to the activity's handler to make the button clickable again,
 * request a media scan and toast the outcome. The button stays unclickable for the whole save, so
 * repeated taps cannot start parallel writes.
 */
package com.android.tataufo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the shown picture as a JPEG in the pictures folder and tells the media scanner.
 */
class SaveImageClickListener implements View.OnClickListener {

    final ImagePreviewActivity activity;

    SaveImageClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Bitmap bitmap = this.activity.bitmap;
        // With no bitmap loaded there is nothing to save, and the button is left as it was.
        if (bitmap == null) {
            return;
        }
        v.setClickable(false);
        final View button = v;
        new Thread() {
            public void run() {
                File saved = null;
                try {
                    // If the folder cannot be created, opening the stream below throws and the
                    // catch leaves saved null, which leads to the failure toast.
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "telvara");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name uses the current millisecond time, so successive saves get distinct
                    // files.
                    File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream os = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                    } finally {
                        // close in finally releases the file even when compress throws.
                        os.close();
                    }
                    saved = file;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final File result = saved;
                // The button and toasts are touched through the activity's handler, not from this
                // worker thread.
                SaveImageClickListener.this.activity.handler.post(new Runnable() {
                    public void run() {
                        button.setClickable(true);
                        if (result != null) {
                            SaveImageClickListener.this.activity.sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result)));
                            Toast.makeText(SaveImageClickListener.this.activity, "图片已保存到 " + result.getParent(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SaveImageClickListener.this.activity, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
