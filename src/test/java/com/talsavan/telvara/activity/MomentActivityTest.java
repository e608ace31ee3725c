package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.findList;
import static com.talsavan.telvara.activity.FriendTestViews.firstRowShown;
import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeStore;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The discovery hub's news entry opens the hot posts page, which lists the backend's posts (11048), the most liked
 * first; the own profile fetched on the way (19011) holds a school, so posting is not held up by the fill-info prompt,
 * and the session stays.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentActivityTest {
    private BackendServer server;
    private String key;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = ProfileCommands.install(TopicCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User author = store.addUser("86", "13800000041", "阿乐", "avatar/41.jpg");
        BackendStore.User me = store.addUser("86", "13800000042", "小周", "avatar/42.jpg");
        PostStore.Post liked = store.posts().add(author.id, 0, "湖边的日落");
        liked.likers.add(me.id);
        store.posts().add(author.id, 0, "今天的早饭");
        SubmitEducationRequest.Params school = new SubmitEducationRequest.Params();
        school.type = 1;
        school.school = "复旦大学";
        store.profiles().of(me.id).educations.add(school);
        UserPrefs.setUserId(context, me.id);
        key = store.signIn(me);
        UserPrefs.setUserKey(context, key);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsTheMostLikedPostFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NewDiscoveryActivity hub = Robolectric.buildActivity(NewDiscoveryActivity.class).setup().get();
        hub.findViewById(R.id.news_rl).performClick();
        MomentActivity moment = Robolectric.buildActivity(MomentActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        RecyclerView rv = findList(moment.getWindow().getDecorView());
        for (int i = 0; i < 400 && !(layOut(rv) && hasText(rv, "今天的早饭")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(rv, "今天的早饭"));
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertTrue(hasText(first.itemView, "湖边的日落"));
        assertEquals(false, hasText(first.itemView, "今天的早饭"));

        for (int i = 0; i < 400 && UserPrefs.isSchoolOrCareerInfoEmpty(context); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        moment.findViewById(R.id.title_view).findViewById(R.id.iv_button1).performClick();
        assertEquals(PostTopicActivity.class.getName(), shadowOf(moment).getNextStartedActivity().getComponent().getClassName());
        assertEquals(key, UserPrefs.getUserKey(context));
    }

    @Test
    public void showsItsOwnTitleBarAndTabsOnTopAndItsListToTheWindowsBottom() throws Exception {
        RecyclerView rv = openMoments();
        View moment = rv.getRootView();
        assertTrue(waitFor(() -> firstRowShown(rv) && hasText(rv, "湖边的日落")
                && !UserPrefs.isSchoolOrCareerInfoEmpty(RuntimeEnvironment.getApplication())));
        // no blank strip on top: the title bar opens the window, the tabs under it, then the list to the window's bottom
        // (HotContentActivity's bar and tabs, empty in the same layout, take no room)
        Rect window = new Rect(), bar = new Rect(), tabs = new Rect(), rows = new Rect();
        moment.findViewById(android.R.id.content).getGlobalVisibleRect(window);
        assertTrue(moment.findViewById(R.id.title_view).getGlobalVisibleRect(bar) && bar.top == window.top);
        assertTrue(moment.findViewById(R.id.slideSelectView).getGlobalVisibleRect(tabs) && tabs.top == bar.bottom);
        assertTrue(rv.getGlobalVisibleRect(rows) && rows.top >= tabs.bottom && rows.bottom == window.bottom);
    }

    /** A post made in a topic shows its topic in its row with the reader's follow state; its Follow follows the topic (11030). */
    @Test
    public void followsAPostsTopicFromItsRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User hiker = store.addUser("86", "13800000043", "阿川", "avatar/43.jpg");
        ComposeStore.Topic hiking = store.compose().addTopic("徒步", hiker.id);
        PostStore.Post summit = store.posts().add(hiker.id, 0, "山顶的云海");
        summit.topicId = hiking.id;
        summit.topicName = hiking.name;

        RecyclerView list = openMoments();
        assertTrue(waitFor(() -> topicRow(list) != null));
        View row = topicRow(list);
        assertTrue(hasText(row, context.getString(R.string.from_topic, "徒步")));
        assertTrue(row.findViewById(R.id.follow_topic_text).isShown());
        assertFalse(row.findViewById(R.id.follow_topic_icon).isShown());
        Finger.tap(row.findViewById(R.id.follow_topic_text));
        assertTrue(waitFor(() -> store.topics().follows(hiking.id, UserPrefs.getUserId(context))));
        assertTrue(waitFor(() -> topicRow(list) != null && followedShown(topicRow(list))));

        // opened again, the row shows the topic followed, as the server answers it
        RecyclerView again = openMoments();
        assertTrue(waitFor(() -> topicRow(again) != null && followedShown(topicRow(again))));
    }

    /** A post's row shares the post from its share icon (the share panel's pick, Wechat, completes). */
    @Test
    public void sharesAPostFromItsRow() throws Exception {
        RecyclerView list = openMoments();
        assertTrue(waitFor(() -> hasText(list, "湖边的日落")));
        Finger.tap(rowWithText(list, "湖边的日落").findViewById(R.id.share_content_icon));
        assertEquals(list.getContext().getString(R.string.ShareUtil_share_succ), ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView openMoments() {
        NewDiscoveryActivity hub = Robolectric.buildActivity(NewDiscoveryActivity.class).setup().get();
        hub.findViewById(R.id.news_rl).performClick();
        MomentActivity moment = Robolectric.buildActivity(MomentActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        return findList(moment.getWindow().getDecorView());
    }

    /** The row of the post made in the topic, once it shows its topic box. */
    private static View topicRow(RecyclerView list) {
        View row = rowWithText(list, "山顶的云海");
        return row != null && row.findViewById(R.id.topic_info_layout).isShown() ? row : null;
    }

    /** The row shows its topic followed: the followed picture, at a size, in place of the Follow word. */
    private static boolean followedShown(View row) {
        View icon = row.findViewById(R.id.follow_topic_icon);
        return icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && !row.findViewById(R.id.follow_topic_text).isShown();
    }
}
