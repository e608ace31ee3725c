package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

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
import java.util.ArrayList;

/** H7: one's own album shows its photos (10008), adds a picked one (11801, Qiniu, 10006) and deletes one in the viewer (10019). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAlbumTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = ProfileCommands.install(UploadCommands.install(SocialCommands.install(
                StartCommands.install(new BackendServer())), uploadHost)).start(0);
        ServerUrls.setServer(server.baseUrl());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000070", "小周", "avatar/70.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    public void addsAndDeletesAPhoto() throws Exception {
        final ProfileStore.Profile mine = server.store().profiles().of(me.id);
        int old = server.store().profiles().addPhoto(me.id, "album/old.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileAlbum(host, me.id);
        ProfileAlbumActivity album = Robolectric.buildActivity(ProfileAlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.profile_album_rv);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 2));

        tap(grid, 0);
        Intent pick = shadowOf(album).getNextStartedActivity();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File photo = File.createTempFile("album", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", photos));
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals(2, mine.album.size());
        String added = new ArrayList<String>(mine.album.values()).get(1);
        assertTrue(uploadHost.file(added) != null);

        tap(grid, 1);
        Intent toViewer = shadowOf(album).getNextStartedActivity();
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, toViewer).setup().get();
        viewer.findViewById(R.id.image_pager_delete_fl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> !mine.album.containsKey(old)));
        assertEquals(1, mine.album.size());
    }

    private static void tap(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_album_top_fl).performClick();
    }
}
