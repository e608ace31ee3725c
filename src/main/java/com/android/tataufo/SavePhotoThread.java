/*
 * Fetches a timeline photo synchronously through the activity's image loader and display options.
 * It writes the photo to a timestamped JPEG in the public pictures folder and asks the media
 * scanner to index it. The outcome goes back to the activity's handler as one message.
 */
package com.android.tataufo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.android.tataufo.model.TimeLinePhoto;
import com.android.tataufo.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads a timeline photo and saves it as a JPEG in the pictures folder; TimelineHandler gets
 * 2440 (obj = the file) or 2441.
 */
class SavePhotoThread extends Thread {

    final TimelineAlbumDetailActivity activity;
    private final TimeLinePhoto photo;

    SavePhotoThread(TimelineAlbumDetailActivity activity, TimeLinePhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public void run() {
        File saved = null;
        try {
            // The relative photo url is joined to the image base url with a slash. A null bitmap
            // means the load failed, and the write is skipped.
            Bitmap bitmap = this.activity.imageLoader.loadImageSync(AppConfig.imageBaseUrl + "/" + this.photo.getUrl(),
                    this.activity.displayOptions);
            if (bitmap != null) {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "telvara");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    // The stream is closed in finally even if compress throws; the scan broadcast
                    // is sent only after a completed write.
                    out.close();
                }
                this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                saved = file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saved != null) {
            this.activity.handler.obtainMessage(2440, saved).sendToTarget();
        } else {
            this.activity.handler.sendEmptyMessage(2441);
        }
    }
}
