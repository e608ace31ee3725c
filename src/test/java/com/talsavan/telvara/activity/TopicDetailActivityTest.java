package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.HeaderFooterAdapter;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.protocol.feed.api.FeedProtocol;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * E1: a post's page shows the comments the backend holds; an empty comment is refused, a written
 * one is sent (11011), stored with the post and added to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    private BackendServer server;
    private BackendStore.User reader;
    private PostStore.Post post;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = PostCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User author = store.addUser("86", "13800000002", "阿杰", "avatar/3.jpg");
        reader = store.addUser("86", "13800000003", "小林", "avatar/4.jpg");
        post = store.posts().add(author.id, 0, "周末去爬山");
        store.posts().comment(post, author.id, 0, "有人一起吗");
        UserPrefs.setUserId(context, reader.id);
        UserPrefs.setUserKey(context, store.signIn(reader));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsCommentsAndSendsOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openTopicDetailDefault(host, post.id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) detail.findViewById(R.id.topic_detail_rv_comment);
        List<?> shown = ((HeaderFooterAdapter<?>) list.getAdapter()).items;
        waitFor(shown, 1);
        assertEquals(1, shown.size());
        assertEquals("有人一起吗", ((FeedProtocol.Comment) shown.get(0)).content);

        // nothing typed: refused
        detail.findViewById(R.id.iv_send).performClick();
        assertEquals(Application.appContext.getString(R.string.comment_is_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.input_edit_text)).setText("算我一个");
        detail.findViewById(R.id.iv_send).performClick();
        waitFor(shown, 2);

        assertEquals(2, post.comments.size());
        assertEquals("算我一个", post.comments.get(1).text);
        assertEquals(reader.id, post.comments.get(1).authorId);
        assertEquals(2, shown.size());
        assertEquals(post.comments.get(1).id, ((FeedProtocol.Comment) shown.get(1)).id);
    }

    private static void waitFor(List<?> shown, int size) throws InterruptedException {
        for (int i = 0; i < 100 && shown.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
