package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.findList;
import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E5: the hot posts page lists the backend's posts (11048), the most liked first. */
@RunWith(RobolectricTestRunner.class)
public class MomentActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = TopicCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User author = store.addUser("86", "13800000041", "阿乐", "avatar/41.jpg");
        BackendStore.User me = store.addUser("86", "13800000042", "小周", "avatar/42.jpg");
        PostStore.Post liked = store.posts().add(author.id, 0, "湖边的日落");
        liked.likers.add(me.id);
        store.posts().add(author.id, 0, "今天的早饭");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsTheMostLikedPostFirst() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openMomentHot(host, 1);
        MomentActivity moment = Robolectric.buildActivity(MomentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        RecyclerView rv = findList(moment.getWindow().getDecorView());
        for (int i = 0; i < 100 && !(layOut(rv) && hasText(rv, "今天的早饭")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(rv, "今天的早饭"));
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertTrue(hasText(first.itemView, "湖边的日落"));
        assertEquals(false, hasText(first.itemView, "今天的早饭"));
    }
}
