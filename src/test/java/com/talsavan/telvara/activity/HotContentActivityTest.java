package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.findByText;
import static com.talsavan.telvara.activity.FriendTestViews.firstRowShown;
import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.ProfileScreens.tapPopupEntry;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.backend.TopicsCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older hot content screen: its posts page (11048, the most liked first) likes a post (11013),
 * opens a post's comments, deletes the user's own post (11017) and reports another's; its topics
 * page lists the topics (11043) under an entry for the followed ones and opens a topic; the title
 * posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HotContentActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    private PostStore.Post sunset;
    private PostStore.Post breakfast;
    private PostStore.Post mine;
    private ComposeStore.Topic hiking;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        server = TopicsCommands.install(PostCommands.install(TopicCommands.install(
                StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User author = store.addUser("86", "13800000051", "阿松", "avatar/51.jpg");
        me = store.addUser("86", "13800000052", "小雨", "avatar/52.jpg");
        hiking = store.compose().addTopic("徒步", author.id);
        store.compose().addTopic("摄影", author.id);
        store.topics().follow(hiking.id, me.id, true);
        sunset = store.posts().add(author.id, 0, "湖边的日落");
        sunset.topicId = hiking.id;
        sunset.likers.add(author.id);
        breakfast = store.posts().add(author.id, 0, "今天的早饭");
        mine = store.posts().add(me.id, 0, "我的小狗");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    private HotContentActivity open() throws Exception {
        HotContentActivity hot = Robolectric.buildActivity(HotContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotContentActivity.class))
                .setup().windowFocusChanged(true).get();
        // the posts page's first reply is in (its list starts empty), so it can't fail into the next test once this
        // one's server stops
        RecyclerView posts = (RecyclerView) hot.findViewById(R.id.rv_topic);
        assertTrue(waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1));
        return hot;
    }

    /** The posts page once it shows the post with this text. */
    private static RecyclerView posts(HotContentActivity hot, String text) throws Exception {
        final RecyclerView list = (RecyclerView) hot.findViewById(R.id.rv_topic);
        assertTrue(waitFor(() -> layOut(list) && hasText(list, text)));
        return list;
    }

    /** The row with this text, the list scrolled on as a user scrolls until the row is in the window. */
    private static View shownRow(HotContentActivity hot, String text) throws Exception {
        final RecyclerView list = (RecyclerView) hot.findViewById(R.id.rv_topic);
        assertTrue(waitFor(() -> {
            if (hasText(list, text)) return true;
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        }));
        return rowWithText(list, text);
    }

    @Test
    public void listsTheHotPostsMostLikedFirst() throws Exception {
        HotContentActivity hot = open();
        // the first page's first row lies in the window
        assertTrue(waitFor(() -> firstRowShown((RecyclerView) hot.findViewById(R.id.rv_topic))));
        // and the list has most of the window: the school prompt's words stand in its hidden box, and MomentActivity's
        // empty pager, in the same layout, lies under this one rather than beside it
        assertTrue(hot.findViewById(R.id.rv_topic).getHeight() > hot.getWindow().getDecorView().getHeight() / 2);
        // its own title bar and tabs stand on top and the list under them reaches the window's bottom: MomentActivity's
        // bar and tabs, empty in the same layout, take no room
        Rect window = new Rect(), bar = new Rect(), tabs = new Rect(), rows = new Rect();
        hot.findViewById(android.R.id.content).getGlobalVisibleRect(window);
        assertTrue(hot.findViewById(R.id.titleView).getGlobalVisibleRect(bar) && bar.top == window.top);
        assertTrue(hot.findViewById(R.id.ssv_hot_content).getGlobalVisibleRect(tabs) && tabs.top == bar.bottom);
        assertTrue(hot.findViewById(R.id.rv_topic).getGlobalVisibleRect(rows) && rows.top >= tabs.bottom
                && rows.bottom == window.bottom);
        // a text post's row shows no part of the boxes it hides (topic, flash chat, audio, link), nor the main feed's
        // hint, welcome and sending rows, and fits the window
        View row = ((RecyclerView) hot.findViewById(R.id.rv_topic)).getChildAt(0);
        for (int id : new int[] {R.id.tv_topic_from, R.id.follow_topic_button_layout, R.id.tv_title_name,
                R.id.feedAudioLayout, R.id.web_link_title, R.id.recommend_more_layout, R.id.sending_status_tv}) {
            assertFalse(row.findViewById(id).isShown());
        }
        assertTrue(row.getHeight() < hot.getWindow().getDecorView().getHeight());
        RecyclerView list = posts(hot, "今天的早饭");
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(hasText(first, "湖边的日落"));
        // its one like under the likes' words, and no comment row
        assertTrue(hasText(first, list.getContext().getString(R.string.feed_detail_likes, 1)));
        assertFalse(hasText(first, list.getContext().getString(R.string.feed_detail_replies, 1)));
        assertTrue(hasText(list, "我的小狗"));
    }

    @Test
    public void likesAPost() throws Exception {
        View row = rowWithText(posts(open(), "今天的早饭"), "今天的早饭");
        View like = row.findViewById(R.id.ll_like);
        long now = SystemClock.uptimeMillis();
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(waitFor(() -> breakfast.likers.contains(me.id)));
    }

    @Test
    public void opensAPostsComments() throws Exception {
        HotContentActivity hot = open();
        Finger.tap(shownRow(hot, "今天的早饭").findViewById(R.id.comment_icon_iv));
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(breakfast.id, next.getIntExtra("content_id", 0));
        assertTrue(next.getBooleanExtra("ikey_jump_commend", false));
    }

    @Test
    public void deletesMyOwnPost() throws Exception {
        HotContentActivity hot = open();
        final RecyclerView list = (RecyclerView) hot.findViewById(R.id.rv_topic);
        Finger.tap(shownRow(hot, "我的小狗").findViewById(R.id.more_icon));
        tapPopupEntry(hot.getString(R.string.menu_delete_content));
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.confirm_button).performClick();
        assertTrue(waitFor(() -> server.store().posts().post(mine.id) == null && layOut(list)
                && !hasText(list, "我的小狗")));
        assertTrue(hasText(list, "今天的早饭"));
    }

    @Test
    public void reportsSomeoneElsesPost() throws Exception {
        HotContentActivity hot = open();
        Finger.tap(shownRow(hot, "今天的早饭").findViewById(R.id.more_icon));
        tapPopupEntry(hot.getString(R.string.menu_report));
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals(ReportContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(breakfast.id, next.getIntExtra("report_intent_contentid", 0));
        assertEquals(breakfast.authorId, next.getIntExtra("report_intent_userid", 0));
    }

    @Test
    public void listsTheTopicsUnderTheFollowedOnes() throws Exception {
        HotContentActivity hot = open();
        final RecyclerView topics = (RecyclerView) hot.findViewById(R.id.rv_label);
        // the topics tab turns the pager to them, their first row in the window (the test runs the
        // pager's scroll, which a device's frames run in their draw)
        Finger.tap(findByText(hot.findViewById(R.id.ssv_hot_content), "话题圈"));
        final View pager = hot.findViewById(R.id.vp_hot);
        assertTrue(waitFor(() -> {
            pager.computeScroll();
            return firstRowShown(topics);
        }));
        assertTrue(waitFor(() -> layOut(topics) && hasText(topics, "摄影")));
        assertTrue(hasText(topics.findViewHolderForAdapterPosition(0).itemView, hot.getString(R.string.followed_topic)));
        View row = rowWithText(topics, "徒步");
        assertTrue(hasText(row, hot.getString(R.string.attender_topic_count, 1, 1)));
    }

    @Test
    public void opensATopicAndTheFollowedTopics() throws Exception {
        HotContentActivity hot = open();
        final RecyclerView topics = (RecyclerView) hot.findViewById(R.id.rv_label);
        assertTrue(waitFor(() -> layOut(topics) && hasText(topics, "徒步")));
        rowWithText(topics, "徒步").performClick();
        Intent topic = shadowOf(hot).getNextStartedActivity();
        assertEquals(TopicHomepageActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(hiking.id, topic.getIntExtra("topic_infos", 0));
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent followed = shadowOf(hot).getNextStartedActivity();
        assertEquals(FollowedTopicListActivity.class.getName(), followed.getComponent().getClassName());
    }

    @Test
    public void theTitleOpensThePostEditor() throws Exception {
        HotContentActivity hot = open();
        ((TitleView2) hot.findViewById(R.id.titleView)).getButton1().performClick();
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getSerializableExtra("content_topic"));
    }

    @Test
    public void theTitlesBackLeavesAndItsButtonsStandApart() throws Exception {
        HotContentActivity hot = open();
        TitleView2 title = (TitleView2) hot.findViewById(R.id.titleView);
        Rect bar = new Rect(), words = new Rect(), back = new Rect(), icon = new Rect();
        assertTrue(title.getGlobalVisibleRect(bar));
        // the three post buttons stand in the bar side by side, text, picture, video; the title's words between the
        // back row and them
        View[] buttons = {title.getButton1(), title.getButton2(), title.getButton3()};
        Rect[] at = new Rect[3];
        for (int i = 0; i < 3; i++) {
            at[i] = new Rect();
            assertTrue(buttons[i].getGlobalVisibleRect(at[i]) && bar.contains(at[i]));
        }
        assertTrue(at[0].right <= at[1].left && at[1].right <= at[2].left);
        assertTrue(title.findViewById(R.id.tv_title_name).getGlobalVisibleRect(words) && bar.contains(words));
        assertTrue(title.findViewById(R.id.tv_back_name).getGlobalVisibleRect(back) && bar.contains(back));
        assertTrue(title.findViewById(R.id.iv_back).getGlobalVisibleRect(icon) && bar.contains(icon));
        assertTrue(icon.right <= back.left && back.right <= words.left && words.right <= at[0].left);
        // a tap on the back words leaves the screen
        Finger.tap(title.findViewById(R.id.tv_back_name));
        assertTrue(hot.isFinishing());
    }
}
