package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.findByText;
import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.ProfileScreens.tapPopupEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import android.support.v7.widget.RecyclerView;

import com.avoscloud.leanchatlib.expression.ExpressionGroup;
import com.avoscloud.leanchatlib.utils.Constants;
import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.HeaderFooterAdapter;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.service.api.model.IntUpdateResponse;
import com.telvara.protocol.feed.api.FeedProtocol;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A post's page shows the post's author with a follow button (10011) and the comments the
 * backend holds with their authors; an empty comment is refused, a written one is sent (11011),
 * stored with the post and added to the list, and deleted again (11012). The author deletes the
 * post (11017). The post's web link opens the web view and its chat card the room.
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
        server = SocialCommands.install(PostCommands.install(FeedCommands.install(StartCommands.install(new BackendServer())))).start(0);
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
        // the post's header shows its text and comment count whole in the window, the bar its like and comment boxes
        assertTrue(wholeShown(findByText(list, "周末去爬山")) && wholeShown(list.findViewById(R.id.comment_count)));
        assertTrue(wholeShown(detail.findViewById(R.id.rl_like)) && wholeShown(detail.findViewById(R.id.rl_comment)));
        // its first comment stands under it, inside the window without scrolling
        View firstComment = rowWithText(list, "有人一起吗");
        assertTrue(hasText(firstComment, "老周") && wholeShown(findByText(firstComment, "有人一起吗")));

        // the author is not followed yet: the page offers to follow
        View follow = list.findViewById(R.id.follow_iv);
        assertEquals(View.VISIBLE, follow.getVisibility());
        Finger.tap(follow);
        assertTrue(ProfileScreens.waitFor(() -> reader.following.contains(author.id)));

        // the comment box readies the input for a comment on the post
        Finger.tap(findByText(detail.findViewById(R.id.rl_comment), detail.getString(R.string.input_keyboard_with_emoji_comment)));
        assertTrue(detail.findViewById(R.id.input_edit_text).hasFocus());
        assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // nothing typed: the send is greyed and takes no tap
        int toasts = ShadowToast.shownToastCount();
        Finger.tap(detail.findViewById(R.id.iv_send));
        assertEquals(toasts, ShadowToast.shownToastCount());

        ((EditText) detail.findViewById(R.id.input_edit_text)).setText("算我一个");
        Finger.tap(detail.findViewById(R.id.iv_send));
        waitFor(shown, 2);

        assertEquals(2, post.comments.size());
        assertEquals("算我一个", post.comments.get(1).text);
        assertEquals(reader.id, post.comments.get(1).authorId);
        assertEquals(2, shown.size());
        assertEquals(post.comments.get(1).id, ((FeedProtocol.Comment) shown.get(1)).id);

        // my comment's menu deletes it
        list.scrollBy(0, list.getHeight());
        Finger.tap(findByText(list, "算我一个"));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(findByText(menu.getContentView(), detail.getString(R.string.menu_delete)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the menu slides away first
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
        Finger.tap(mine.findViewById(R.id.function_layout));
        tapPopupEntry(mine.getString(R.string.menu_delete));
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(confirm.getContentView().findViewById(R.id.confirm_button));
        assertTrue(ProfileScreens.waitFor(mine::isFinishing));
        assertNull(server.store().posts().post(post.id));
    }

    /** With the home page alive under it, the post's web link opens the web view and its chat card the room. */
    @Test
    @Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
            TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
    public void thePostsLinkAndChatBoxesAct() throws Exception {
        // the server hands the post with a web link and as a flash chat's card, which its store keeps for no post
        final BackendServer.CommandHandler stored = server.handler(11009);
        server.register(11009, call -> {
            IntUpdateResponse resp = IntUpdateResponse.parseFrom(stored.handle(call));
            resp.body.feedItem.type = 3;
            resp.body.feedItem.chatContent = "{\"id\":\"room-7\",\"name\":\"爬山群\",\"img\":\"\",\"msg\":\"12\"}";
            resp.body.feedItem.webLink = new FeedProto.FeedItem.WebLink();
            resp.body.feedItem.webLink.title = "山顶路线";
            resp.body.feedItem.webLink.url = "https://example.org/route";
            return MessageNano.toByteArray(resp);
        });
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ActivityLauncher.openTopicDetailDefault(main.getLocalActivityManager().getCurrentActivity(), post.id);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, app.getNextStartedActivity()).setup().get();
        View list = detail.findViewById(R.id.topic_detail_rv_comment);
        assertTrue(ProfileScreens.waitFor(() -> hasText(list, "爬山群")));

        Finger.tap(findByText(list, "山顶路线"));
        Intent web = app.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/route", web.getStringExtra("start_webview"));

        Finger.tap(findByText(list, "爬山群"));
        Intent room = app.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room-7", room.getStringExtra(Constants.CONVERSATION_ID));
    }

    /** A reader picks an emoji in the middle of the comment and takes it out again with the panel's delete key. */
    @Test
    public void theEmojiDeleteKeyTakesTheWholeEmojiBeforeTheCursor() throws Exception {
        Robolectric.buildActivity(FirstActivity.class).setup(); // the program's start loads its emoji table
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openTopicDetailDefault(host, post.id);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(((HeaderFooterAdapter<?>) ((RecyclerView) detail.findViewById(R.id.topic_detail_rv_comment)).getAdapter()).items, 1);
        Finger.tap(findByText(detail.findViewById(R.id.rl_comment), detail.getString(R.string.input_keyboard_with_emoji_comment)));
        // typed, then the cursor put after the first word
        EditText input = (EditText) detail.findViewById(R.id.input_edit_text);
        input.setText("九点半");
        input.setSelection(1);

        Finger.tap(detail.findViewById(R.id.iv_expression));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the page gives the panel its room
        Finger.tap(detail.findViewById(R.id.iv_emoji));
        for (int i = 0; i < 20; i++) { // the pager slides to the tab (its scroll, which a device's frames run in their draw)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            detail.findViewById(R.id.vp_local).computeScroll();
        }
        ExpressionGroup page = shownGroup((ViewGroup) detail.findViewById(R.id.vp_local));
        List<ChatEmoji> cells = page.getExpressionList();
        Finger.tap(page.findViewWithTag(cells.get(0)));
        assertEquals("九" + cells.get(0).getTag() + "点半", input.getText().toString());
        // the page's last cell is its delete key: the whole emoji before the cursor goes
        Finger.tap(page.findViewWithTag(cells.get(cells.size() - 1)));
        assertEquals("九点半", input.getText().toString());
    }

    private static ExpressionGroup shownGroup(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ExpressionGroup && wholeShown(pager.getChildAt(i))) {
                return (ExpressionGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no expression page shown");
    }

    private static boolean wholeShown(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    private static void waitFor(List<?> shown, int size) throws InterruptedException {
        for (int i = 0; i < 400 && shown.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
