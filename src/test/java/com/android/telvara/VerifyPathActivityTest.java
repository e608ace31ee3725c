/*
 * Runs the student-card verification flow across VerifyPathActivity and VerifyByImageActivity
 * against the in-process store from OldBackendTest. MediaScanner is registered under the
 * MediaStore authority so that media-store calls made while handing a photo file to the camera get
 * back a file uri. External storage is marked mounted for the same flow. photograph acts as the
 * camera app: it takes the capture intent the screen started, writes a PNG to its output path and
 * returns RESULT_OK. The test checks that "done" becomes clickable only after the second side, and
 * that finishing records a non-empty proof image for the user.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.tataufo.OldBackendTest;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Identity verification by photos: the student-card way is chosen (2/3), "done" can't be
 * pressed until both sides are photographed (3/3), then the joined photos go to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyPathActivityTest extends OldBackendTest {

    /** The device's media store, as far as handing a file to the camera asks it: a scanned file gives its uri. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The other provider operations store nothing and return null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * mask is the view id of the photo slot to tap, one per side of the card.
     */
    private static void photograph(VerifyByImageActivity verify, int mask) throws Exception {
        verify.findViewById(mask).performClick();
        Intent capture = shadowOf(verify).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The screen names the file it wants through EXTRA_OUTPUT, so the test writes the picture
        // to that path itself.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(shot);
        // Creates an 80 by 50 bitmap. PNG is lossless, so the quality value 100 does not change
        // the bytes written.
        Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The data intent is null because the photo is already in the EXTRA_OUTPUT file.
        // receiveResult routes the result back to the screen as the answer to the capture intent.
        shadowOf(verify).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void bothSidesOfTheCardAreSentAsTheStudentProof() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        // The key on the backend user equals the "userkey" written to the preferences below.
        me.key = "k-lin";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner under MediaStore.AUTHORITY so calls to that authority reach it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", me.userId).putString("userkey", "k-lin").putString("university", "北京大学").commit();

        VerifyPathActivity path = Robolectric.buildActivity(VerifyPathActivity.class).setup().get();
        // The school name shown on the path screen is the "university" value from the preferences.
        assertEquals("北京大学", ((TextView) path.findViewById(R.id.vpath_school_txt)).getText().toString());
        path.findViewById(R.id.vpath_01_img).performClick();
        Intent byImage = shadowOf(path).getNextStartedActivity();
        assertEquals(VerifyByImageActivity.class.getName(), byImage.getComponent().getClassName());
        // Choosing the first picture option passes path 1 to the next screen.
        assertEquals(1, byImage.getIntExtra("path", 0));

        // Built from the captured intent so the screen receives the same "path" extra.
        VerifyByImageActivity verify = Robolectric.buildActivity(VerifyByImageActivity.class, byImage).setup().get();
        photograph(verify, R.id.vby_img_photo_mask_1);
        // With only one side photographed, the done button must still refuse clicks.
        assertFalse(verify.findViewById(R.id.vby_img_done).isClickable());
        photograph(verify, R.id.vby_img_photo_mask_2);
        assertTrue(verify.findViewById(R.id.vby_img_done).isClickable());

        verify.findViewById(R.id.vby_img_done).performClick();
        // Waits at most 800 rounds of 25 ms, about 20 seconds, idling the main looper until the
        // screen finishes. The send to the backend completes only after the click returns.
        for (int i = 0; i < 800 && !verify.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The store keeps proofs by user id; the stored value is a key whose image bytes the store
        // can return.
        String proof = store.account.proofs.get(me.userId);
        assertNotNull(proof);
        assertTrue(store.image(proof).length > 0);
    }
}
