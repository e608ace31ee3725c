/*
 * Tests the two photo screens against the inherited test backend. The first test serves a 24×16
 * PNG under the path in the viewer's ImageUrl extra, waits for ImageActivity to show it, and
 * checks that one touch finishes the screen. The second passes PNG bytes straight to
 * ImagePreviewActivity, presses save, and reads the directory path from the toast to check that it
 * holds one file.
 */
package com.android.tataufo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A photo full screen: the image host's photo is shown, and a touch closes the viewer; a
 * previewed photo (ImagePreviewActivity) is saved to the device's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageActivityTest extends OldBackendTest {

    @Test
    public void thePhotoIsShownAndATouchCloses() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        // The store key matches the path part of the URL passed as ImageUrl below.
        store.putImage("/photo/big/1001_1.png", png.toByteArray());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("ImageUrl", "http://img.campus.example/photo/big/1001_1.png");
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, start).setup().get();
        // The viewer's image view is the first child of the content root.
        ImageView view = (ImageView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 800 && view.getDrawable() == null; i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        // A width of 24 shows that the served image is being displayed rather than some other
        // drawable.
        assertEquals(24, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // A single ACTION_DOWN passed to the activity's onTouchEvent is enough to start finishing
        // it.
        viewer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPreviewedPhotoIsSaved() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        // The encoded PNG bytes go in the "bitmap" extra, and the preview shows them during setup,
        // so no wait is needed before the drawable check.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("bitmap", png.toByteArray());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, start).setup().get();
        ImageView photo = (ImageView) preview.findViewById(R.id.image);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        preview.findViewById(R.id.save_btn).performClick();
        // Saving finishes later, so the test waits for a toast that starts with the saved-to
        // prefix.
        OldScreens.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("图片已保存到 "));
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到 "));
        // The text after the prefix is the directory path, and that directory must contain exactly
        // one file after the save.
        java.io.File dir = new java.io.File(toast.substring("图片已保存到 ".length()));
        assertEquals(1, dir.listFiles().length);
    }
}
