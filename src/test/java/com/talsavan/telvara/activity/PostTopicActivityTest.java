package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * D3: the composer refuses an empty post; a text post goes through PostTopicIntentService to the
 * publish command (11001) and is stored under the signed-in author.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTopicActivityTest {
    private BackendServer server;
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
        server = PostCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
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
        ServerUrls.setServer(null);
    }

    @Test
    public void emptyPostIsRefusedAndTextPostIsPublished() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPostTopic(host, null, 0, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class, intent).setup().get();

        // nothing written yet: refused, the composer stays
        post.findViewById(R.id.custom_title_bar_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Application.appContext.getString(R.string.PostTopicActivity_empty),
                ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(null, shadowOf(post).getNextStartedService());

        ((EditText) post.findViewById(R.id.motion_post_input)).setText("今天天气真好");
        post.findViewById(R.id.custom_title_bar_right_tv).performClick();
        assertTrue(post.isFinishing());
        Intent service = shadowOf(post).getNextStartedService();
        assertEquals(PostTopicIntentService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(PostTopicIntentService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 100 && lastProgress() != 90; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(90, lastProgress());
        List<PostStore.Post> stored = server.store().posts().byAuthor(user.id);
        assertEquals(1, stored.size());
        assertEquals("今天天气真好", stored.get(0).text);
        assertEquals(0, stored.get(0).type);
        assertEquals(1, stored.get(0).permit);
        assertEquals(stored.get(0).id, progress.get(progress.size() - 1).feed.contentId);
    }

    private int lastProgress() {
        synchronized (progress) {
            return progress.isEmpty() ? 0 : progress.get(progress.size() - 1).type;
        }
    }
}
