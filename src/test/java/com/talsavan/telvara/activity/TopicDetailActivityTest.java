package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.ProfileScreens.tapPopupEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.HeaderFooterAdapter;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.SocialCommands;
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
 * E1: a post's page shows the post's author with a follow button (10011) and the comments the
 * backend holds with their authors; an empty comment is refused, a written one is sent (11011),
 * stored with the post and added to the list, and deleted again (11012). The author deletes the
 * post (11017).
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    private BackendServer server;
    private BackendStore.User author;
    private BackendStore.User reader;
    private PostStore.Post post;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = SocialCommands.install(PostCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        author = store.addUser("86", "13800000002", "阿杰", "avatar/3.jpg");
        reader = store.addUser("86", "13800000003", "小林", "avatar/4.jpg");
        BackendStore.User friend = store.addUser("86", "13800000009", "老周", "avatar/9.jpg");
        post = store.posts().add(author.id, 0, "周末去爬山");
        store.posts().comment(post, friend.id, 0, "有人一起吗");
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
    public void showsThePostAndItsComments() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openTopicDetailDefault(host, post.id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) detail.findViewById(R.id.topic_detail_rv_comment);
        List<?> shown = ((HeaderFooterAdapter<?>) list.getAdapter()).items;
        waitFor(shown, 1);
        assertEquals(1, shown.size());
        assertEquals("有人一起吗", ((FeedProtocol.Comment) shown.get(0)).content);
        layOut(list);
        assertTrue(hasText(rowWithText(list, "有人一起吗"), "老周"));

        // the author is not followed yet: the page offers to follow
        View follow = list.findViewById(R.id.follow_iv);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertTrue(ProfileScreens.waitFor(() -> reader.following.contains(author.id)));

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

        // my comment's menu deletes it
        layOut(list);
        rowWithText(list, "算我一个").performClick();
        tapPopupEntry(detail.getString(R.string.menu_delete));
        assertTrue(ProfileScreens.waitFor(() -> shown.size() == 1));
        assertEquals(1, post.comments.size());
        assertEquals("有人一起吗", post.comments.get(0).text);

        // the author deletes the post from its page
        Context context = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(context, author.id);
        UserPrefs.setUserKey(context, server.store().signIn(author));
        ActivityLauncher.openTopicDetailDefault(host, post.id);
        TopicDetailActivity mine = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(((HeaderFooterAdapter<?>) ((RecyclerView) mine.findViewById(R.id.topic_detail_rv_comment)).getAdapter()).items, 1);
        mine.findViewById(R.id.function_layout).performClick();
        tapPopupEntry(mine.getString(R.string.menu_delete));
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.confirm_button).performClick();
        assertTrue(ProfileScreens.waitFor(mine::isFinishing));
        assertNull(server.store().posts().post(post.id));
    }

    private static void waitFor(List<?> shown, int size) throws InterruptedException {
        for (int i = 0; i < 100 && shown.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
