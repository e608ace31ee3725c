/*
 * Drives the news editor through its picture chain, where the screen starts ImageChooserActivity
 * and the chooser starts PhotoSelectActivity; each result is passed back by hand, one level at a
 * time. The first test checks that an empty form starts nothing, that one picked picture fills
 * slot one and leaves eight for the next pick, and that text plus a picture opens the progress
 * dialog. The second fills all nine slots with camera-size pictures, saves the state as a
 * backgrounded app would, checks the state's parcel size, and rebuilds the screen from it. Native
 * graphics mode lets Bitmap.compress write real JPEG files for the picker paths.
 */
package com.android.telvara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tataufo.Application;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.jalviza.view.PhotoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing a news item: "完成" does nothing while there is neither text nor picture; a
 * picture picked in the chooser (ImageChooserActivity, on the build's picker) takes the first
 * slot, and the next pick may take the eight left; with text "完成" starts the upload, which only
 * posts a local message (the progress dialog shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateMyNewsActivityTest {

    @Test
    public void finishingWithTextStartsTheUpload() throws Exception {
        CreateMyNewsActivity screen = Robolectric.buildActivity(CreateMyNewsActivity.class).setup().get();
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) screen.findViewById(R.id.discussionTitle);

        // Pressing 完成 on an empty form must open no dialog, which means no upload has started.
        title.getRightButton().performClick();
        assertNull(ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.parent_layout_discussion1).performClick();
        Intent toChooser = shadowOf(screen).getNextStartedActivity();
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, toChooser).setup().get();
        Intent toPicker = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), toPicker.getComponent().getClassName());
        // With no picture yet, the chooser asks the picker for up to 9.
        assertEquals(9, toPicker.getIntExtra("intent_max_photo", 0));
        File photo = File.createTempFile("news", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A small 40×30 JPEG at quality 90 is enough for a file path the picker can return.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getAbsolutePath());
        shadowOf(chooser).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", picked));
        // The chooser finishes as soon as it has the picker's result and keeps that result to
        // relay.
        assertTrue(chooser.isFinishing());
        shadowOf(screen).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("1 / 9", ((TextView) screen.findViewById(R.id.picture_num_metion)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_delete_discussion1).getVisibility());

        screen.findViewById(R.id.parent_layout_discussion2).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        ImageChooserActivity second = Robolectric.buildActivity(ImageChooserActivity.class, again).setup().get();
        // The second chooser asks for 8, the 9 slots less the one already filled.
        assertEquals(8, shadowOf(second).getNextStartedActivity().getIntExtra("intent_max_photo", 0));

        ((EditText) screen.findViewById(R.id.news_content)).setText("社团招新啦");
        title.getRightButton().performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A showing progress dialog is the sign that the upload began.
        assertTrue(progress != null && progress.isShowing());
    }

    /** Camera pictures picked in the chooser that the screen started, and handed back to the screen. */
    static void pickCameraPictures(Activity screen, Intent toChooser, int count) throws Exception {
        // The chooser is built from a copy of the screen's intent; the original is kept so that
        // receiveResult can match the screen's own request.
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, new Intent(toChooser)).setup().get();
        Intent toPicker = shadowOf(chooser).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<String>();
        // A fixed seed makes every run produce the same pictures.
        Random grain = new Random(7);
        for (int k = 0; k < count; k++) {
            picked.add(cameraPicture(grain));
        }
        shadowOf(chooser).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", picked));
        shadowOf(screen).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * The screen's saved state as the app goes to the background. It goes to the system through
     * the binder, whose buffer holds 1 MB.
     */
    static Bundle savedInTheBackground(ActivityController<?> controller) {
        // Pause and stop come before the save, as when the app is backgrounded; the bundle is then
        // written into a Parcel, whose size must stay under 1024 × 1024 = 1,048,576 bytes.
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue("saved state of " + parcel.dataSize() + " bytes", parcel.dataSize() < 1024 * 1024);
        return state;
    }

    /** A camera picture's file: 1000x750, grainy as photos are. */
    static String cameraPicture(Random grain) throws Exception {
        int[] pixels = new int[1000 * 750];
        for (int i = 0; i < pixels.length; i++) {
            // Column i % 1000 and row i / 1000 drive red and green: for i = 2005, column 5 gives
            // red 1 plus noise and row 2 gives green 0 plus noise. The maxima are 199 + 47 = 246
            // for red, 187 + 47 = 234 for green and 63 for blue, so no channel spills into the
            // next.
            pixels[i] = 0xff000000 | (i % 1000 / 5 + grain.nextInt(48)) << 16 | (i / 1000 / 4 + grain.nextInt(48)) << 8 | grain.nextInt(64);
        }
        File photo = File.createTempFile("camera", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(pixels, 1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return photo.getAbsolutePath();
    }

    @Test
    public void chosenPicturesOutliveTheScreensRecreation() throws Exception {
        ActivityController<CreateMyNewsActivity> controller = Robolectric.buildActivity(CreateMyNewsActivity.class).setup();
        CreateMyNewsActivity screen = controller.get();
        screen.findViewById(R.id.parent_layout_discussion1).performClick();
        // Nine 1000×750 pictures fill every slot, making the saved state as large as the screen
        // allows.
        pickCameraPictures(screen, shadowOf(screen).getNextStartedActivity(), 9); // the most the screen takes
        assertEquals("9 / 9", ((TextView) screen.findViewById(R.id.picture_num_metion)).getText().toString());

        Bundle state = savedInTheBackground(controller);
        // A fresh screen is set up from the saved bundle and must show the same nine pictures.
        CreateMyNewsActivity again = Robolectric.buildActivity(CreateMyNewsActivity.class).setup(state).get();
        assertEquals("9 / 9", ((TextView) again.findViewById(R.id.picture_num_metion)).getText().toString());
        // Deleting the first slot must still work after the rebuild, bringing the count to 8 / 9.
        again.findViewById(R.id.image_delete_discussion1).performClick();
        assertEquals("8 / 9", ((TextView) again.findViewById(R.id.picture_num_metion)).getText().toString());
    }
}
