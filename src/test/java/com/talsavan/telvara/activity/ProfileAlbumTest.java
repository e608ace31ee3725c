/*
 * Runs one's own album screen against a backend server with profile and upload commands, plus a
 * separate upload host that stores the uploaded files. Graphics run in native mode. Setup signs a
 * user in and marks their school or career info as not empty. The test seeds one stored photo and
 * taps the first tile, which opens a picker; it answers the picker with a JPEG it wrote to a temp
 * file. It then waits for the upload and the store to grow. Next it opens the new photo in the
 * viewer, long-presses it, picks delete and confirms, then checks the store. All tile taps go
 * through a helper that scrolls to the tile first.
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
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.ProfileStore;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * One's own album shows its photos (10008), adds a picked one (11801, Qiniu, 10006) and deletes one in the viewer
 * (10019); the add tile and the photos are tapped by a finger on their pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAlbumTest {
    private BackendServer server;
    /**
     * Started before the server, because UploadCommands.install takes this host.
     */
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Starts the upload host that the server and the app send photos to.
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = ProfileCommands.install(UploadCommands.install(SocialCommands.install(
                StartCommands.install(new BackendServer())), uploadHost)).start(0);
        ServerUrls.setServer(server.baseUrl());
        // Sends the app's uploads to the upload host's host and port, and its image loads to that
        // host's image base, rather than to the backend server.
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        ServerUrls.setImage(uploadHost.imageBase());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000070", "小周", "avatar/70.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
        // Sets the school or career info as not empty before any screen opens.
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ServerUrls.setImage(null);
        // Clears the upload host, the image base and the server URL, so that later tests do not
        // reach hosts that are stopped.
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void addsAndDeletesAPhoto() throws Exception {
        final ProfileStore.Profile mine = server.store().profiles().of(me.id);
        server.store().profiles().addPhoto(me.id, "album/old.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileAlbum(host, me.id);
        ProfileAlbumActivity album = Robolectric.buildActivity(ProfileAlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.profile_album_rv);
        // Two tiles are expected for one seeded photo: position 0 is the add tile and position 1
        // is that photo.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 2));

        tap(grid, 0);
        // Tapping the add tile started a picker; its intent is answered below with the photo path
        // under "result_photos", as the picker would return it.
        Intent pick = shadowOf(album).getNextStartedActivity();
        // Writes a 40 by 30 bitmap as a quality-90 JPEG into a temp file, which serves as the
        // picked photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File photo = File.createTempFile("album", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", photos));
        // Three tiles mean the add tile, the seeded photo and the new one. The store's album then
        // holds two entries.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals(2, mine.album.size());
        // Takes the second value of the album map as the added photo's key. The test then checks
        // that the upload host holds a file under that key.
        String added = new ArrayList<String>(mine.album.values()).get(1);
        assertTrue(uploadHost.file(added) != null);

        // the photo I added, shown in the viewer: its menu, which a long press on the photo opens, deletes it
        tap(grid, 2);
        Intent toViewer = shadowOf(album).getNextStartedActivity();
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, toViewer).setup().get();
        ImageView shown = (ImageView) viewer.findViewById(R.id.pager).findViewById(R.id.image);
        // Waits for both a drawable and a height above zero, so the visible rect read below covers
        // the shown picture.
        assertTrue(waitFor(() -> shown.getDrawable() != null && shown.getHeight() > 0));
        Rect r = new Rect();
        assertTrue(shown.getGlobalVisibleRect(r));
        long t = SystemClock.uptimeMillis();
        // A down event at the picture's centre, then one second of main looper time before the up
        // event at t + 1000. This holds the finger long enough to count as a long press, which
        // opens the photo's menu.
        shown.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        ProfileScreens.tapPopupEntry(viewer.getString(R.string.menu_delete));
        // Deleting asks for confirmation in a second popup; its confirm button carries out the
        // delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.confirm_button).performClick();
        // Waits until the store no longer holds the added key, leaving only the seeded photo.
        assertTrue(waitFor(() -> !mine.album.containsValue(added)));
        assertEquals(1, mine.album.size());
    }

    /** A finger on the picture of the tile at this position, scrolled to as a user scrolls. */
    private static void tap(RecyclerView grid, int position) throws Exception {
        // The holder is awaited after scrolling, because the RecyclerView binds the tile's view
        // only in a later layout pass, so it may not exist yet.
        grid.scrollToPosition(position);
        assertTrue(waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null));
        Finger.tap(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_album_iv));
    }
}
