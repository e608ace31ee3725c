/*
 * Tests the composer's @ flow against an in-process backend with the start, compose and post
 * commands. Three users are seeded, and the signed-in user follows only one of them. Each test
 * starts the composer from a bare host activity, taps @ and builds the user search from the intent
 * the composer asked a result for. The first test covers cancel, the follow list, an unmatched
 * keyword, a matching pick, the recent list, the mention in the text and the published request.
 * The second checks that a keyword ending in a bracket is highlighted in the name. All waits go
 * through idle, which sleeps and then drains the main looper.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.AtUserBean;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AtUserUtil;
import com.telvara.proto.feed.api.nano.OneClickCommentReq;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The composer's @ button opens the user search (10062): first the users I follow; a keyword
 * nobody matches shows the empty hint; a picked user is kept in the recent list and lands in the post text as an @-mention,
 * which the published post (11001) carries.
 */
@RunWith(RobolectricTestRunner.class)
public class FindAtUserListActivityTest {
    /**
     * Rebuilt in setUp for each test and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * The followed user; her id is compared with the recent list and with the post's @ info.
     */
    private BackendStore.User mei;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        // The installs are chained so that all three command sets are registered before start.
        server = PostCommands.install(ComposeCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        // Only 阿梅 is followed, so the empty-keyword list has one row; 老王 exists to be left out of
        // it. Of the three names, only hers contains 阿.
        BackendStore.User me = store.addUser("86", "13800000032", "小周", "avatar/32.jpg");
        mei = store.addUser("86", "13800000033", "阿梅", "avatar/33.jpg");
        store.addUser("86", "13800000034", "老王", "avatar/34.jpg");
        me.following.add(mei.id);
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void pickedUserIsMentionedAndRemembered() throws Exception {
        // A bare activity gives ActivityLauncher something to start the composer from; the intent
        // it records is then built as PostTopicActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPostTopic(host, null, 0, null, 0);
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.tap(post.findViewById(R.id.post_topic_menu_at));
        // The @ request is kept: both search instances are built from it, and the pick is returned
        // to the composer against it.
        ShadowActivity.IntentForResult forAt = shadowOf(post).getNextStartedActivityForResult();
        // Cancel leaves the search with no one picked
        FindAtUserListActivity cancelled = Robolectric.buildActivity(FindAtUserListActivity.class, forAt.intent).setup().get();
        Finger.tap(cancelled.findViewById(R.id.tv_finish));
        assertTrue(cancelled.isFinishing());
        // A second instance from the same intent, after the cancelled one has finished.
        FindAtUserListActivity find = Robolectric.buildActivity(FindAtUserListActivity.class, forAt.intent).setup().get();
        RecyclerView list = (RecyclerView) find.findViewById(R.id.rl_user_list);
        EditText keyword = (EditText) find.findViewById(R.id.et_find);
        TextView empty = (TextView) find.findViewById(R.id.tv_not_data);

        // with nothing typed: the users I follow
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        Finger.tap(keyword);
        // Tapping the field must give it focus before typing.
        assertTrue(keyword.hasFocus());
        keyword.setText("没有这个人");
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() != 0; i++) idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(find.getString(R.string.find_at_user_none), empty.getText().toString());

        // Only 阿梅 contains 阿 among the three users, so exactly one row is expected.
        keyword.setText("阿");
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // her row, avatar and name, picks her
        for (int i = 0; i < 400 && FriendTestViews.findByText(list, "阿梅") == null; i++) idle();
        Finger.tap(FriendTestViews.findByText(list, "阿梅"));
        // Picking a row finishes the search at once.
        assertTrue(find.isFinishing());

        // The pick is also stored as the only entry of the recent @ list.
        List<AtUserBean> recent = AtUserUtil.getAll();
        assertEquals(1, recent.size());
        assertEquals(mei.id, recent.get(0).getUserid());
        ShadowActivity shadowFind = shadowOf(find);
        // The search's result is delivered to the composer by hand; the text then holds the
        // mention with a trailing space.
        shadowOf(post).receiveResult(forAt.intent, shadowFind.getResultCode(), shadowFind.getResultIntent());
        assertEquals("@阿梅 ", ((TextView) post.findViewById(R.id.motion_post_input)).getText().toString());

        // the post, as the composer sends it (11001), mentions her
        Finger.tap(post.findViewById(R.id.custom_title_bar_right_tv));
        Intent service = shadowOf(post).getNextStartedService();
        Robolectric.buildService(PostTopicIntentService.class, service).create().startCommand(0, 1);
        // lastCall(11001) stays null until the server has received that request, which ends the
        // wait.
        for (int i = 0; i < 400 && server.lastCall(11001) == null; i++) idle();
        // The recorded body is parsed back into the request so that its text and @ info can be
        // checked.
        OneClickCommentReq sent = OneClickCommentReq.parseFrom(server.lastCall(11001).body);
        assertEquals("@阿梅 ", sent.params.bodyText);
        assertEquals(1, sent.params.atInfos.length);
        assertEquals(mei.id, sent.params.atInfos[0].userId);
        assertEquals("阿梅", sent.params.atInfos[0].userName);
    }

    @Test
    public void keywordWithABracketHighlightsTheName() throws Exception {
        // A name containing brackets, which the keyword below has to match literally.
        server.store().addUser("86", "13800000035", "小雨(北京)", "avatar/35.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPostTopic(host, null, 0, null, 0);
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.tap(post.findViewById(R.id.post_topic_menu_at));
        FindAtUserListActivity find = Robolectric.buildActivity(FindAtUserListActivity.class,
                shadowOf(post).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = (RecyclerView) find.findViewById(R.id.rl_user_list);
        EditText keyword = (EditText) find.findViewById(R.id.et_find);
        Finger.tap(keyword);
        // The keyword ends in '(', a character with meaning in regular expressions; the match must
        // still be a plain text match.
        keyword.setText("小雨(");
        for (int i = 0; i < 400 && FriendTestViews.findByText(list, "小雨(北京)") == null; i++) idle();
        Spanned name = (Spanned) ((TextView) FriendTestViews.findByText(list, "小雨(北京)")).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, name.getSpanStart(spans[0]));
        // One coloured span from 0 to 3 covers exactly the three typed characters 小, 雨 and '('.
        assertEquals(3, name.getSpanEnd(spans[0]));
    }

    /**
     * The 50 ms sleep gives server replies on other threads time to be posted before the looper is
     * drained.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
