/*
 * Tests the two album scanners and the own-card screen against an in-process backend with the
 * start and profile command sets, under native graphics so bitmaps are really drawn, written and
 * decoded. picture draws a 300 by 300 PNG that is blank or holds a ZXing-encoded code, and photos
 * wraps its path in the result intent a photo picker would return. Each scanner test feeds a blank
 * photo and waits for the no-code toast, then a card made by the store and waits for a profile
 * intent with that user's id. The card test runs a separate image host and stops it in finally.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * "My QR code" shows the card the backend hands out (19006; the picture comes from the image host) and saves a
 * share picture of it; the share list's Save entry, scrolled to and tapped, names where it lies, and the card leaves by
 * its title bar's back. A QR card picked from the album is resolved by the backend (19007) and opens that user's
 * profile; the older scanner screen (QrCodeActivity) does the same with a card picked from the album.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User him;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ProfileCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000050", "小周", "avatar/50.jpg");
        him = server.store().addUser("86", "13800000051", "老陈", "avatar/51.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void scansAUsersCardFromTheAlbum() throws Exception {
        // Granted before the screen is built, so the screen sees it from its first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScanQrCodeActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
        Finger.tap(scan.findViewById(R.id.right_button));
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertNotNull(pick);
        // A second read returning null shows the tap started exactly one activity.
        assertEquals(null, shadowOf(scan).getNextStartedActivity());

        // a photo without a code: the screen says so
        ShadowToast.reset();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, photos(picture(null)));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(scan.getString(R.string.ScanQrCodeActivity_not_qr), ShadowToast.getTextOfLatestToast());

        // The card text comes from the store itself, so the test does not depend on its format.
        String card = server.store().profiles().qrContent(1, him.id);
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, photos(picture(card)));
        // A one-slot array keeps the intent the lambda pulled, since each getNextStartedActivity
        // call removes the one it returns.
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null));
        assertEquals(ProfileActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(him.id, next[0].getIntExtra("his_id", 0));
    }

    @Test
    public void olderScannerResolvesACardFromTheAlbum() throws Exception {
        // The camera feature is set on the package manager as well as the permission, both before
        // the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // the scan beep decodes as a short sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        com.talsavan.telvara.qr_activity.QrCodeActivity scan =
                Robolectric.buildActivity(com.talsavan.telvara.qr_activity.QrCodeActivity.class).setup().get();
        // Looked up inside title_bar, so the right_button in that bar is the one tapped.
        Finger.tap(scan.findViewById(R.id.title_bar).findViewById(R.id.right_button));
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertNotNull(pick);

        // a photo without a code: the screen says so
        ShadowToast.reset();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, photos(picture(null)));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        // This screen's message is compared as a literal text, not a string resource.
        assertEquals("此照片中没有二维码", ShadowToast.getTextOfLatestToast());

        String card = server.store().profiles().qrContent(1, him.id);
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, photos(picture(card)));
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null));
        assertEquals(ProfileActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(him.id, next[0].getIntExtra("his_id", 0));
    }

    @Test
    public void showsAndSavesMyCard() throws Exception {
        // the backend's image host draws the QR picture named by the card's key
        UploadCommands.UploadHost images = new UploadCommands.UploadHost().start(0);
        // The image base is set before the card screen is built and cleared in finally along with
        // stopping the host, so a failed assertion does not leave it pointing at a stopped server.
        ServerUrls.setImage(images.imageBase());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            ScanQrCodeActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
            Finger.tap(scan.findViewById(R.id.qr_code_my_tv));
            Intent toCard = shadowOf(scan).getNextStartedActivity();
            assertEquals(QRCodeDetailActivity.class.getName(), toCard.getComponent().getClassName());
            QRCodeDetailActivity card = Robolectric.buildActivity(QRCodeDetailActivity.class, toCard).setup().get();
            // qrCodePath is private and read by reflection; the wait ends once the screen has set
            // it.
            java.lang.reflect.Field saved = QRCodeDetailActivity.class.getDeclaredField("qrCodePath");
            saved.setAccessible(true);
            assertTrue(waitFor(() -> saved.get(card) != null));
            // the share list's last entry, Save, scrolled to and tapped, names where the picture lies
            android.support.v7.widget.RecyclerView shares = (android.support.v7.widget.RecyclerView) card.findViewById(R.id.user_self_qrcode_share_rv);
            // getChildAt counts attached row views, so index 5 works only while at least six rows
            // are laid out.
            Finger.tap(shares.getChildAt(5).findViewById(R.id.item_qr_code_des_tv));
            // The toast must name exactly the path held in qrCodePath.
            assertEquals(card.getString(R.string.save_to_folder_suc_with_path, saved.get(card)), ShadowToast.getTextOfLatestToast());

            // the saved share picture carries my card, which resolves to me
            Bitmap shared = android.graphics.BitmapFactory.decodeFile((String) saved.get(card));
            // get(0) reads key 0 of the detector's SparseArray; if no code is found it returns
            // null and reading rawValue fails.
            com.google.android.gms.vision.barcode.Barcode code = new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(card)
                    .setBarcodeFormats(com.google.android.gms.vision.barcode.Barcode.QR_CODE).build()
                    .detect(new com.google.android.gms.vision.Frame.Builder().setBitmap(shared).build()).get(0);
            // Element 1 of what resolveQr returns must equal my id, closing the loop from saved
            // picture back to user.
            assertEquals(me.id, server.store().profiles().resolveQr(code.rawValue)[1]);

            // Finishing is checked with no wait, so the back must finish the screen within the
            // tap.
            Finger.tap(card.findViewById(R.id.my_toolbar).findViewById(R.id.navi_title_layout));
            assertTrue(card.isFinishing());
        } finally {
            images.stop();
            ServerUrls.setImage(null);
        }
    }

    /**
     * A one-element list of absolute paths under result_photos, as the scanners read a picked
     * photo.
     */
    private static Intent photos(File file) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("result_photos", paths);
    }

    private static File picture(String code) throws Exception {
        // With a null code the matrix stays null and every pixel below is white, giving a photo
        // with no code; otherwise set bits become black.
        BitMatrix matrix = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // matrix.get takes x then y, the same order as setPixel, so the code is not
                // transposed.
                bitmap.setPixel(x, y, matrix != null && matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("card", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality value, so the pixels are written back exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closed before returning so the file is complete when a screen reads it.
        out.close();
        return file;
    }
}
