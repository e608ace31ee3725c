/*
 * Walks step one of identity verification, from the fates banner to the start of
 * VerifyPathActivity. External storage is marked mounted and a media provider is registered so the
 * camera and crop flow can run. The camera is faked by writing a PNG to the EXTRA_OUTPUT file and
 * returning RESULT_OK. Once the upload flag is set, the name, nickname and birthday are filled in,
 * and the store is checked for all three values.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.telvara.VerifyPathActivity;
import com.android.telvara.VerifyPathActivityTest;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Identity verification, step 1/3, opened from the unverified user's banner on the fates
 * tab: nothing is sent before a portrait is uploaded; a photo
 * taken and cropped becomes the avatar, then the real name, nickname and birthday are kept and the
 * verification goes on to step 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameVerifyActivityTest extends OldBackendTest {

    /** The text view of the chooser popup that reads text. */
    static View option(View root, String text) {
        // Depth-first, pre-order search: a view whose own text matches wins over its children, and
        // children are tried in index order; null comes back if nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = option(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void portraitThenNameGoOnToTheNextStep() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        // Without a mounted state, external storage counts as unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under MediaStore.AUTHORITY, so media-store calls made during the flow reach
        // the test's MediaScanner.
        Robolectric.buildContentProvider(VerifyPathActivityTest.MediaScanner.class).create(MediaStore.AUTHORITY);
        NewFatesActivity fates = Robolectric.buildActivity(NewFatesActivity.class).setup().get();
        // Gives the fates screen one idleFor(1000) to load before its banner is checked.
        OldScreens.idleFor(1000);
        assertEquals(View.VISIBLE, fates.errorBannerLayout.getVisibility());
        fates.errorBannerLayout.performClick();
        Intent start = shadowOf(fates).getNextStartedActivity();
        assertEquals(NameVerifyActivity.class.getName(), start.getComponent().getClassName());
        NameVerifyActivity screen = Robolectric.buildActivity(NameVerifyActivity.class, start).setup().get();

        screen.findViewById(R.id.name_verify_next).performClick();
        // Going on before any portrait is uploaded is refused with this toast.
        assertEquals(screen.getString(R.string.please_upload_your_portrait), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.regist_photo).performClick();
        option(screen.popupWindow.getContentView(), screen.getString(R.string.take_photo)).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The screen chose the output file, and a 60×60 PNG is written there as a camera would.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The camera result comes with null data, so the picture can only come from the output
        // file.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result is an empty intent, with no cropped data in its extras.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // At most 800 rounds of idleFor(25) are allowed for the portrait upload to finish.
        for (int i = 0; i < 800 && !screen.portraitUploaded; i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(screen.portraitUploaded);
        assertTrue(me.avatarUrl.length() > 0);

        ((EditText) screen.findViewById(R.id.login_uname_edit)).setText("林一");
        ((EditText) screen.findViewById(R.id.login_nname_edit)).setText("阿林");
        screen.findViewById(R.id.regist_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 4 is May, shown as "1996-05-20".
        picker.updateDate(1996, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs the work the dialog posted before the field is read.
        OldScreens.idleFor(0);
        assertEquals("1996-05-20", ((TextView) screen.findViewById(R.id.regist_birthday)).getText().toString());

        screen.findViewById(R.id.name_verify_next).performClick();
        Intent next = OldScreens.awaitNextStarted(screen);
        assertNotNull(next);
        assertEquals(VerifyPathActivity.class.getName(), next.getComponent().getClassName());
        // The real name and the nickname land on the stored user, and the birthday lands in the
        // profile map.
        assertEquals("林一", me.realname);
        assertEquals("阿林", me.name);
        assertEquals("1996-05-20", store.profile.fields.get(me.userId).get("birthday"));
    }
}
