/*
 * Opens a small JPEG in the full-screen image viewer and taps save. It then reads the saved file's
 * path out of the success toast, compares the saved bytes with the source, and taps the back icon.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A picture opened full screen is saved to the gallery folder with its bytes unchanged, and the
 * viewer's back closes it (both by a finger).
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void savesThePictureShown() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes a 4 by 4 JPEG into the app cache; the stream is closed so the file is complete
        // before the viewer reads it.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        // External storage is reported as mounted for the save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ButterKnifeClicks.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One path, shown at index 0.
        ActivityLauncher.openImagePager(host, new String[]{picture.getAbsolutePath()}, 0);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // save shows its word, back its icon
        assertEquals(pager.getString(R.string.save), ((TextView) pager.findViewById(R.id.save_btn)).getText().toString());
        assertNotNull(((ImageView) pager.findViewById(R.id.left_Click)).getDrawable());
        Finger.tap(pager.findViewById(R.id.save_btn));

        // Formatting the success message with an empty path leaves only the text before the path,
        // so stripping it from a toast gives the path. For example, a toast of prefix plus
        // "/a/b.jpg" yields "/a/b.jpg".
        String prefix = pager.getString(R.string.save_to_folder_suc_with_path, "");
        String saved = null;
        // Up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each time so the
        // toast can appear.
        for (int i = 0; i < 400 && saved == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && toast.startsWith(prefix)) saved = toast.substring(prefix.length());
        }
        // On failure, the message shows the latest toast text, or null if there was none.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), saved);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(saved).toPath()));

        Finger.tap(pager.findViewById(R.id.left_Click));
        assertTrue(pager.isFinishing());
    }
}
