/*
 * Ends the frame screen by returning one path per image as the activity result. finishWithImages
 * walks the slots up to imageCount. For each slot with a frame or a rotation, saveCombined draws
 * the image and its frame into a new JPEG in a cache directory, and that file's path replaces the
 * original one.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The title bar's confirm: every framed or turned image is drawn with its frame into a new file;
 * the caller gets the paths of all images back ("return_list", request 33).
 */
class ChooseFrameConfirmClickListener implements View.OnClickListener {

    final ChooseFrameActivity activity;

    ChooseFrameConfirmClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        finishWithImages(this.activity, true);
    }

    /**
     * Returns the images to the caller; with save false the chosen images go back unchanged.
     */
    static void finishWithImages(ChooseFrameActivity activity, boolean save) {
        ArrayList<String> paths = new ArrayList<String>();
        for (int k = 0; k < activity.imageCount; k++) {
            ChooseFrameActivity.CombinedItem slot = activity.slots[k];
            String path = activity.imagePaths[k];
            // A slot that is untouched, or whose save fails, keeps its original path, so the list
            // gets exactly one entry per image, in slot order.
            if (save && (slot.modified || slot.rotation != 0)) {
                String saved = saveCombined(activity, slot, k);
                if (saved != null) {
                    path = saved;
                }
            }
            paths.add(path);
        }
        // The paths are kept on the activity in selectedPaths as well as being put into the result
        // intent.
        activity.selectedPaths = paths;
        Intent data = new Intent();
        data.putExtra("return_list", paths);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private static String saveCombined(ChooseFrameActivity activity, ChooseFrameActivity.CombinedItem slot, int k) {
        try {
            Bitmap base = null;
            // The bitmap held in the image view's tag is used first. If it is missing or recycled,
            // the decoded original is used; failing that, the file is decoded again.
            Object tag = slot.image.getTag();
            if (tag instanceof Bitmap && !((Bitmap) tag).isRecycled()) {
                base = (Bitmap) tag;
            } else if (activity.originalBitmaps[k] != null && !activity.originalBitmaps[k].isRecycled()) {
                base = activity.originalBitmaps[k];
            } else {
                base = BitmapFactory.decodeFile(activity.imagePaths[k]);
            }
            // If the file cannot be decoded, there is nothing to draw, so null is returned and the
            // caller keeps the original path.
            if (base == null) {
                return null;
            }
            // The output takes the base image's size and the frame is stretched over it, so a
            // 1200×900 image gets its frame scaled to 1200×900.
            Bitmap out = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(base, 0, 0, null);
            Drawable frame = slot.frameImage.getDrawable();
            // A slot saved only because of its rotation gets no frame drawn on it.
            if (slot.modified && frame instanceof BitmapDrawable) {
                Bitmap frameBitmap = ((BitmapDrawable) frame).getBitmap();
                canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
            }
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            // The time and slot index in the file name keep the files of one confirm apart.
            File file = new File(dir, "frame_" + System.currentTimeMillis() + "_" + k + ".jpg");
            FileOutputStream os = new FileOutputStream(file);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                // The stream is closed even if compress throws; the exception then reaches the
                // outer catch and null is returned.
                os.close();
            }
            // Only the output bitmap is recycled here; the base may still be shown in its slot.
            out.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
