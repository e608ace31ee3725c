/*
 * Exercises the topic page against a local backend that holds one topic with two posts in it and
 * one post outside it, viewed by a third user. setUp seeds the store and signs that user in. Each
 * test opens the page with the topic id and waits for the backend's replies to show in the head or
 * the first tab. It then checks a tap's effect on the store or on the next started activity.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.firstRowShown;
import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static com.talsavan.telvara.activity.FriendTestViews.rowWithText;
import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import com.talsavan.telvara.model.TargetTopicInfo;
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
 * The older topic page: the topic's head (11006: its members and comments) over two tabs of its
 * posts (11007: the most liked first, then the newest); a post is liked (11013) or opened for its
 * comments, a member's avatar opens the member, and the title posts to the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelTopicActivityTest {
    private BackendServer server;
    /**
     * The signed-in viewer, who has neither posted nor liked anything, so a like on trail can only
     * come from the test.
     */
    private BackendStore.User me;
    private BackendStore.User author;
    private ComposeStore.Topic hiking;
    private PostStore.Post trail;
    /**
     * Written by the third user; the only post with a like and a comment, both from author.
     */
    private PostStore.Post summit;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        server = TopicsCommands.install(PostCommands.install(TopicCommands.install(
                StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        author = store.addUser("86", "13800000061", "阿松", "avatar/61.jpg");
        BackendStore.User other = store.addUser("86", "13800000063", "大林", "avatar/63.jpg");
        // Added last and signed in below; the other two users write the topic's posts.
        me = store.addUser("86", "13800000062", "小雨", "avatar/62.jpg");
        hiking = store.compose().addTopic("徒步", author.id);
        trail = post(store, author, "周末走一段古道");
        summit = post(store, other, "终于登顶了");
        // One like and one comment on summit and none on trail, so the most-liked tab puts summit
        // first.
        summit.likers.add(author.id);
        store.posts().comment(summit, author.id, 0, "厉害");
        // A type 0 post with no topic set, which the topic's lists must leave out.
        store.posts().add(author.id, 0, "别的话题的帖子");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    /**
     * Adds a plain post, then ties it to the topic by setting its id and name directly in the
     * store.
     */
    private PostStore.Post post(BackendStore store, BackendStore.User by, String text) {
        PostStore.Post p = store.posts().add(by.id, 0, text);
        p.topicId = hiking.id;
        p.topicName = hiking.name;
        return p;
    }

    private LabelTopicActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelTopicActivity.class);
        // The topic id goes in as an int under this key.
        intent.putExtra("topic_infos", hiking.id);
        return Robolectric.buildActivity(LabelTopicActivity.class, intent).setup().get();
    }

    /** The posts of the first tab (the most liked first) once it shows this text. */
    private static RecyclerView hotPosts(LabelTopicActivity page, String text) throws Exception {
        ViewPager pager = (ViewPager) page.findViewById(R.id.vp_label);
        // The pager's first child holds the most-liked tab's list.
        final RecyclerView list = (RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_label);
        assertTrue(waitFor(() -> layOut(list) && hasText(list, text)));
        return list;
    }

    @Test
    public void showsTheTopicAndItsMostLikedPostsFirst() throws Exception {
        final LabelTopicActivity page = open();
        final TitleView2 title = (TitleView2) page.findViewById(R.id.titleView);
        assertTrue(waitFor(() -> hasText(title, "#徒步")));
        // Two participants and one comment, matching the two users who posted in the topic and the
        // single comment on summit.
        assertTrue(hasText(title, "2人参与 | 1条评论数"));
        // the first tab's list lays out its first row in the window
        ViewPager pager = (ViewPager) page.findViewById(R.id.vp_label);
        assertTrue(waitFor(() -> firstRowShown((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_label))));
        RecyclerView list = hotPosts(page, "周末走一段古道");
        // Row 0 is summit, the post with a like, ahead of trail.
        assertTrue(hasText(list.findViewHolderForAdapterPosition(0).itemView, "终于登顶了"));
        assertTrue(!hasText(list, "别的话题的帖子"));
    }

    @Test
    public void likesAPost() throws Exception {
        // The row with trail's text, then its like area.
        View like = rowWithText(hotPosts(open(), "周末走一段古道"), "周末走一段古道").findViewById(R.id.ll_like);
        long now = SystemClock.uptimeMillis();
        // A down event, then an up event 50 ms later, both at the view's origin, as a finger's tap
        // would send; the like must then appear in the server's store.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(waitFor(() -> trail.likers.contains(me.id)));
    }

    @Test
    public void opensAPostsComments() throws Exception {
        LabelTopicActivity page = open();
        rowWithText(hotPosts(page, "终于登顶了"), "终于登顶了").findViewById(R.id.comment_icon_iv).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The comments screen gets the post id under content_id.
        assertEquals(summit.id, next.getIntExtra("content_id", 0));
    }

    @Test
    public void aMembersAvatarOpensTheMember() throws Exception {
        final LabelTopicActivity page = open();
        final ViewGroup avatars = (ViewGroup) page.findViewById(R.id.ll_avatars);
        // Avatars load with the head; two are expected, the first being author's.
        assertTrue(waitFor(() -> avatars.getChildCount() == 2));
        avatars.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen gets author's id under his_id.
        assertEquals(author.id, next.getIntExtra("his_id", 0));
    }

    @Test
    public void theTitlePostsToTheTopic() throws Exception {
        final LabelTopicActivity page = open();
        final TitleView2 title = (TitleView2) page.findViewById(R.id.titleView);
        // The third title button is clicked only once it is visible.
        assertTrue(waitFor(() -> title.getButton3().getVisibility() == View.VISIBLE));
        title.getButton3().performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), next.getComponent().getClassName());
        // The topic reaches the post editor as one serializable extra carrying its id and name.
        TargetTopicInfo target = (TargetTopicInfo) next.getSerializableExtra("content_topic");
        assertEquals(hiking.id, target.getTopicId());
        assertEquals("徒步", target.getTopicName());
    }
}
