package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The composer, opened from the home feed, refuses an empty post; picked pictures line up in
 * its grid, where one is deleted again; the audience is set to only me; the post goes through
 * PostTopicIntentService (upload tokens 11801, the upload host, the publish command 11001) and is
 * stored under the signed-in author with its audience and pictures, which the image host serves at
 * the addresses the program builds; the home feed's uploading card then gives way to the new post's
 * card.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTopicActivityTest {
    private BackendServer server;
    private UploadCommands.UploadHost uploadHost;
    private BackendStore.User user;
    private final List<AppHelper.TimestampedFeed> progress = new ArrayList<>();

    /** The progress the service reports to the home feed. */
    @Subscribe
    public void onProgress(AppHelper.TimestampedFeed event) {
        synchronized (progress) {
            progress.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        // a new process: ToastUtil keeps no toast made for an earlier test's application
        java.lang.reflect.Field toast = com.talsavan.telvara.utility.ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        // nor a ButterKnife click lock left by an earlier test's last click
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        uploadHost = new UploadCommands.UploadHost().start(0);
        server = UploadCommands.install(FeedCommands.install(PostCommands.install(StartCommands.install(new BackendServer()))),
                uploadHost).start(0);
        ServerUrls.setServer(server.baseUrl());
        ServerUrls.setImage(uploadHost.imageBase());
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        user = store.addUser("86", "13800000001", "小红", "avatar/2.jpg");
        UserPrefs.setUserId(context, user.id);
        UserPrefs.setUserKey(context, store.signIn(user));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        uploadHost.stop();
        ServerUrls.setServer(null);
        ServerUrls.setImage(null);
        ImageUploadUtil.setUploadHost(null);
    }

    @Test
    @Config(qualifiers = "en")
    public void emptyPostIsRefusedAndPicturePostIsPublished() throws Exception {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ActivityLauncher.openPostTopic(home, null, 0, null, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class, intent).setup().get();
        assertEquals("Public", ((TextView) post.findViewById(R.id.topic_permit)).getText().toString());

        // nothing written yet: refused, the composer stays
        post.findViewById(R.id.custom_title_bar_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Application.appContext.getString(R.string.PostTopicActivity_empty),
                ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(null, shadowOf(post).getNextStartedService());

        // three pictures picked: they line up before the add cell; the second is deleted
        post.findViewById(R.id.post_topic_menu_pic).performClick();
        Intent pick = shadowOf(post).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            photos.add(picture(40 + i * 10, 30).getAbsolutePath());
        }
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_photos", photos));
        RecyclerView grid = (RecyclerView) post.findViewById(R.id.topic_img_panel);
        assertEquals(4, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_preview_delete).getVisibility());
        // a finger on the first picture opens it in the viewer; on the second's delete icon, deletes it
        View first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_preview_img);
        Finger.tap(first);
        Intent viewer = shadowOf(post).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photos.get(0), viewer.getStringArrayListExtra("image_urls").get(0));
        Finger.tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_preview_delete));
        assertEquals(3, grid.getAdapter().getItemCount());

        // the audience: its row opens the choices, where 'Only me' is picked by its words
        Finger.tap(post.findViewById(R.id.topic_permit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the choices open with an animation
        ShadowWindowManagerImpl windows = Shadow.extract(post.getSystemService(Context.WINDOW_SERVICE));
        View choices = windows.getViews().get(windows.getViews().size() - 1);
        Rect everyone = new Rect(), onlyMe = new Rect();
        FriendTestViews.findByText(choices, "Public").getGlobalVisibleRect(everyone);
        FriendTestViews.findByText(choices, "Only me").getGlobalVisibleRect(onlyMe);
        assertTrue(onlyMe.top >= everyone.bottom); // the choices stand one under another
        Finger.tap(FriendTestViews.findByText(choices, "Only me"));
        assertEquals("Only me", ((TextView) post.findViewById(R.id.topic_permit)).getText().toString());

        ((EditText) post.findViewById(R.id.motion_post_input)).setText("今天天气真好");
        shadowOf(Looper.getMainLooper()).idle();
        post.findViewById(R.id.custom_title_bar_right_tv).performClick();
        assertTrue(post.isFinishing());
        Intent service = shadowOf(post).getNextStartedService();
        assertEquals(PostTopicIntentService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(PostTopicIntentService.class, service).create().startCommand(0, 1);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.rv_card);
        for (int i = 0; i < 400 && !(lastProgress() == 90 && firstCardIsPosted(cards)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(90, lastProgress());
        List<PostStore.Post> stored = server.store().posts().byAuthor(user.id);
        assertEquals(1, stored.size());
        assertEquals("今天天气真好", stored.get(0).text);
        assertEquals(0, stored.get(0).type);
        assertEquals(3, stored.get(0).permit); // only me
        assertEquals(stored.get(0).id, progress.get(progress.size() - 1).feed.contentId);
        // the first and third pictures, in that order, served back where the feed looks for them
        assertEquals(2, stored.get(0).imageKeys.size());
        assertEquals(60, stored.get(0).imageSizes.get(1)[0]);
        for (String key : stored.get(0).imageKeys) {
            assertArrayEquals(uploadHost.file(key), fetch(ImageUtil.getThumbImageUrl(key)));
        }
        // the uploading card made way for the post's own
        assertTrue(firstCardIsPosted(cards));
    }

    /** The home feed shows one card, the published post's, no longer uploading. */
    private static boolean firstCardIsPosted(RecyclerView cards) {
        layOut(cards);
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        return cards.getAdapter().getItemCount() == 2 && first != null
                && first.itemView.findViewById(R.id.send_status_layout).getVisibility() == View.GONE
                && hasText(first.itemView, "今天天气真好");
    }

    private static File picture(int width, int height) throws Exception {
        File file = File.createTempFile("pick", ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private int lastProgress() {
        synchronized (progress) {
            return progress.isEmpty() ? 0 : progress.get(progress.size() - 1).type;
        }
    }
}
