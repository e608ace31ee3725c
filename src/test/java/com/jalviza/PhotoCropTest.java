/*
 * Drives the photo picker in crop mode from start to finish. One JPEG is written to external files
 * storage and registered in a DeviceMediaStore created under the MediaStore authority. The picker
 * is then started through PhotoSelectLauncher with a 100 by 100 size, and tapping the photo
 * launches uCrop. uCrop's result is fed back to the picker, which must finish with one path whose
 * image decodes to 100 by 100. RxJava's io scheduler is swapped for trampoline so io work runs on
 * the calling thread, and tearDown resets the plugins so the swap does not reach other tests.
 */
package com.jalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalviza.util.PhotoSelectLauncher;
import com.jalviza.view.PhotoSelectActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCropTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void cropsTheChosenPhotoToTheSizeTheCallerAsks() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted in advance so that permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File photo = new File(app.getExternalFilesDir(null), "Camera/avatar.jpg");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // The source is 400x300, which is larger than and a different shape from the requested
        // 100x100, so the final size shows that cropping really resized it.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Creating the provider under MediaStore.AUTHORITY routes queries on MediaStore content
        // Uris to this fake store.
        DeviceMediaStore store = Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY).get();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        // Only one image exists, so this date has no effect on ordering.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 100L);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, photo.length());
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSelectLauncher.startPhotoSelectWithSize(caller, 100, 100);
        // The launcher starts the picker for a result; its intent is reused to build the real
        // picker activity.
        ShadowActivity.IntentForResult launch = shadowOf(caller).getNextStartedActivityForResult();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, launch.intent).setup().get();
        // Idling the main looper runs the work queued during setup before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_photo);
        // A holder of view type 0 is created and bound by hand instead of being taken from a
        // laid-out child.
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        // Position 0 is the camera tile of local mode 500.
        grid.getAdapter().bindViewHolder(cell, 1);
        // The check icon is hidden in this mode, so tapping the cover is how the photo gets
        // chosen.
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.iv_check).getVisibility());
        cell.itemView.findViewById(R.id.iv_cover).performClick();

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // Only create runs on the crop activity, and by then it is expected to have set RESULT_OK.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent is passed to the picker's onActivityResult through the
        // shadow, matched by the crop launch intent.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertTrue(picker.isFinishing());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("result_photos");
        assertEquals(1, paths.size());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so the output size is checked without
        // allocating pixels.
        bounds.inJustDecodeBounds = true;
        java.io.FileInputStream in = new java.io.FileInputStream(paths.get(0));
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        assertEquals(100, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
    }
}
