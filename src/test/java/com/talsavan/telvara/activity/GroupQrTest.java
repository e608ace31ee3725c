/*
 * Drives the group-card scanning path end to end against a local backend: setUp chains the start,
 * profile, chat and group command sets onto one BackendServer and points ServerUrls at it, and
 * tearDown undoes both. The test taps the album button on ScanQrCodeActivity and keeps the picker
 * intent it starts. It then feeds that same intent back three times with a generated PNG of a
 * card, checking each outcome through toasts, member lists and the next started activity. picture
 * turns card text into a temp image file, and photos wraps its path as the picker's result.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.avoscloud.leanchatlib.utils.Constants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.ChatStore;
import com.talsavan.telvara.backend.GroupCommands;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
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
import java.util.Arrays;

/**
 * Group route: a group's QR card picked from the album is resolved (19007), the group's info and members are
 * fetched (13307, 13308), the user joins it (13302) and its chat opens. A card of a group that is gone is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupQrTest {
    /**
     * Built fresh in every setUp and stopped in tearDown, so each test gets its own store and
     * port.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Both static resets run before the server starts, so state kept by earlier tests in the
        // same JVM does not carry into this one.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Each install takes the server built by the one inside it, so all four command sets share
        // one server and one store. Port 0 lets the system choose a free port, which is why
        // baseUrl is read back from the running server.
        server = GroupCommands.install(ChatCommands.install(ProfileCommands.install(StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        // The server URL is cleared after stopping, so later tests cannot reach a port that is no
        // longer served.
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void joinsTheGroupOfAScannedCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        // The signed-in user. Lina and Tom are the group's only members, so a successful join
        // shows up as me appended last to the list.
        BackendStore.User me = store.addUser("86", "13800000171", "小周", "");
        BackendStore.User lina = store.addUser("86", "13800000172", "Lina", "");
        BackendStore.User tom = store.addUser("86", "13800000173", "Tom", "");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        // The group starts with only Lina and Tom and is capped at GROUP_MAX members.
        ChatStore.Group group = store.chats().createGroup(Arrays.asList(lina.id, tom.id), "Lina、Tom", ChatCommands.GROUP_MAX);

        // Camera permission is granted before the scan screen is built, so its setup finds the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScanQrCodeActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
        Finger.tap(scan.findViewById(R.id.right_button));
        // The album picker intent. Every receiveResult below reuses it, so each card arrives as
        // the answer to the same request.
        Intent pick = shadowOf(scan).getNextStartedActivity();

        // the card of a group that no longer exists, refused in the device's language
        ShadowToast.reset();
        // group.id + 1 is an id other than the only group created so far, so the card points at a
        // group that is not there.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, photos(picture(store.profiles().qrContent(2, group.id + 1))));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("You're not in this group chat", ShadowToast.getTextOfLatestToast());
        // A refused card must leave the real group's members unchanged.
        assertEquals(Arrays.asList(lina.id, tom.id), group.members);

        // the card of a full group is refused in the device's language
        ArrayList<Integer> crowd = new ArrayList<Integer>();
        // Fills a second group with exactly GROUP_MAX fresh users. The suffix 1000 + i keeps every
        // phone number distinct and 11 digits long; for example, i = 0 gives 13900001000.
        for (int i = 0; i < ChatCommands.GROUP_MAX; i++) crowd.add(store.addUser("86", "1390000" + (1000 + i), "m" + i, "").id);
        ChatStore.Group full = store.chats().createGroup(crowd, "满员", ChatCommands.GROUP_MAX);
        ShadowToast.reset();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, photos(picture(store.profiles().qrContent(2, full.id))));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Can't join the group chat", ShadowToast.getTextOfLatestToast());
        // The group still holds exactly GROUP_MAX members, so the refused join added no one.
        assertEquals(ChatCommands.GROUP_MAX, full.members.size());

        // The card of the real group, which this time the user is allowed to join.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, photos(picture(store.profiles().qrContent(2, group.id))));
        // A one-element array lets the lambda store the started intent, because a lambda may only
        // capture effectively final locals.
        final Intent[] chat = new Intent[1];
        // waitFor keeps polling until the chat screen has been started, which follows the resolve,
        // fetch and join calls.
        assertTrue(waitFor(() -> (chat[0] = shadowOf(scan).getNextStartedActivity()) != null));
        assertEquals(Arrays.asList(lina.id, tom.id, me.id), group.members);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(group.convId, chat[0].getStringExtra(Constants.CONVERSATION_ID));
        // The default of -1 makes a missing room id fail the comparison instead of matching.
        assertEquals(group.id, chat[0].getIntExtra("ikey_room_id", -1));
    }

    /**
     * Shapes the intent the album picker would return: one absolute path in a list under the
     * result_photos extra.
     */
    private static Intent photos(File file) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("result_photos", paths);
    }

    /**
     * Renders the card text as a 300×300 QR image. Each true BitMatrix cell becomes a black pixel
     * and every other pixel white, and the bitmap is then written as a PNG at quality 100 to a new
     * temp file, whose handle is returned. The class runs in NATIVE graphics mode, so these are
     * real pixels the scanner can read.
     */
    private static File picture(String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("card", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before returning, so the PNG is fully on disk when the scanner
        // opens the file.
        out.close();
        return file;
    }
}
