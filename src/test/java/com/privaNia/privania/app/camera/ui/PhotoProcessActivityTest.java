/*
 * Both tests give the shadow ActivityManager an OpenGL ES 2.0 configuration, write a 200 by 200
 * PNG with ImageIO, and build PhotoProcessActivity from the intent that
 * ActivityLauncher.openPhotoProcess starts with 7, 3 and the file path. The first test checks the
 * sticker button's label, then presses the title's right button with no sticker and no label
 * added. It expects the minimum-tag toast while the activity stays open. The second taps the
 * sticker button and expects StickersActivity to start with activity_id 3, the third argument to
 * the launcher.
 */
package com.privaNia.privania.app.camera.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.android.telvara.R;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.activity.StickersActivity;
import com.talsavan.telvara.utility.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo decoration screen (PhotoProcessActivity), opened as ActivityLauncher.openPhotoProcess opens it: a post
 * needs a sticker and a label, and the send button says which one is missing instead of posting.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoProcessActivityTest {

    @Test
    public void postingWithoutStickerOrLabelIsRefused() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000; // the device's OpenGL ES 2.0, which GPUImageView asks for
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", source);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPhotoProcess(host, 7, 3, source.getPath());
        // Only the launch intent is used; the host activity never receives a result.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        PhotoProcessActivity process = Robolectric.buildActivity(PhotoProcessActivity.class, intent).setup().get();
        // Once setup is done, the sticker button shows this fixed label.
        assertEquals("贴纸", ((android.widget.TextView) process.findViewById(R.id.sticker_btn)).getText().toString());
        process.findViewById(R.id.common_title_right).performClick();
        // Idling the main looper runs posted work before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(process.getString(R.string.PhotoProcessActivity_min_tag), ShadowToast.getTextOfLatestToast());
        // The activity stays open after the refusal, so the screen can still be edited.
        assertFalse(process.isFinishing());
    }

    @Test
    public void theStickerButtonOpensTheStickerPicker() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // This is the same value as in the first test, set again because each test runs in a fresh
        // Robolectric environment.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", source);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPhotoProcess(host, 7, 3, source.getPath());
        // Only the intent is taken from the host's started activity, to build the screen exactly
        // as the launcher sets it up.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        PhotoProcessActivity process = Robolectric.buildActivity(PhotoProcessActivity.class, intent).setup().get();
        Finger.tap(process.findViewById(R.id.sticker_btn));

        Intent next = shadowOf(process).getNextStartedActivityForResult().intent;
        assertEquals(StickersActivity.class.getName(), next.getComponent().getClassName());
        // activity_id carries the 3 passed to openPhotoProcess; -1 would mean the extra is
        // missing.
        assertEquals(3, next.getIntExtra("activity_id", -1));
    }
}
