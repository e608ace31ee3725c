/*
 * Writes a 300 by 200 PNG with ImageIO and opens CropPhotoActivity with the file's Uri as intent
 * data. The test then turns the crop type button on and presses picked. It waits until the
 * activity finishes and decodes the file named by the result Uri, expecting the longer side, 300,
 * as both width and height.
 */
package com.privaNia.privania.app.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.android.telvara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture crop screen (CropPhotoActivity), opened on a picture file: in whole-picture mode the picture is
 * fitted into a square, which is saved and handed back as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class CropPhotoActivityTest {

    @Test
    public void aWholePictureIsFittedIntoASquareAndHandedBack() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // The source is wider than tall, so fitting it into a square has to bring the short side
        // up to 300.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", source);

        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class,
                new Intent().setData(Uri.fromFile(source))).setup().get();
        crop.findViewById(R.id.btn_crop_type).performClick();
        // The click leaves the crop type button selected before the picture is saved.
        assertTrue(crop.findViewById(R.id.btn_crop_type).isSelected());
        crop.findViewById(R.id.picked).performClick();
        // Saving may complete asynchronously, so the loop alternates idling the main looper with
        // 25 ms sleeps, at most 400 rounds or about ten seconds, until the activity finishes.
        for (int i = 0; i < 400 && !crop.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = shadowOf(crop).getResultIntent().getData();
        assertNotNull(result);
        // The result is a file Uri, so its path can be decoded directly.
        Bitmap square = BitmapFactory.decodeFile(result.getPath());
        assertNotNull(square);
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(300, square.getWidth());
    }
}
