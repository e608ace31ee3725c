/*
 * Checks JiaowuAccountActivity's order of steps: a first submit without a portrait is refused with
 * a toast. The test then feeds an album pick and a crop result by hand, waits for the portrait
 * upload, and submits again. That submit must finish the screen and leave the school account
 * recorded in the store.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity verification by school-system account: a portrait comes first, then the account is sent for checking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JiaowuAccountActivityTest extends OldBackendTest {

    @Test
    public void theAccountIsSentAfterThePortrait() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        // Writes the session straight into the userinfo preferences, with key k1 set on both
        // sides, so the screen's requests match me in the store without going through sign-in.
        me.key = "k1";
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", "k1").putString("university", "北京大学").commit();

        // External storage is marked mounted before the screen starts; the crop output below is a
        // file path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JiaowuAccountActivity jiaowu = Robolectric.buildActivity(JiaowuAccountActivity.class).setup().get();
        ((EditText) jiaowu.findViewById(R.id.login_uname_edit)).setText("1300012345");
        ((EditText) jiaowu.findViewById(R.id.login_pwd_edit)).setText("pw2013");
        jiaowu.findViewById(R.id.righttext).performClick();
        // Submitting before any portrait only shows this toast.
        assertEquals(jiaowu.getString(R.string.please_upload_your_portrait), ShadowToast.getTextOfLatestToast());

        jiaowu.pickFromAlbum();
        Intent pick = shadowOf(jiaowu).getNextStartedActivity();
        shadowOf(jiaowu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(jiaowu).getNextStartedActivity();
        // No crop app runs under Robolectric, so the test writes a 30×30 PNG into the crop's
        // output file before returning RESULT_OK.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        FileOutputStream out = new FileOutputStream(cropped);
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(jiaowu).receiveResult(crop, Activity.RESULT_OK, null);
        // Polls every 25 ms, up to 800 times (about 20 s), until the portrait upload has finished.
        for (int i = 0; i < 800 && !jiaowu.portraitUploaded; i++) {
            OldScreens.idleFor(25);
        }

        jiaowu.findViewById(R.id.righttext).performClick();
        for (int i = 0; i < 800 && !jiaowu.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(jiaowu.isFinishing());
        // The store keeps the account number under my id, after a "2:" prefix.
        assertEquals("2:1300012345", store.profile.schoolAccounts.get(me.userId));
    }
}
