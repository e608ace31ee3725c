/*
 * Tests the search results for a keyword against a backend seeded with four users, three posts and
 * three topics. Two user names contain the keyword; two posts contain it and are attached to
 * topics, while the third does not. One topic is followed by the signed-in user and one has no
 * post. The test checks that the results fill the window under the search box and checks the
 * counts in the user and topic sections. It also checks one topic card's details and the clickable
 * link in each of the three empty-section guides. It then opens the full user and topic lists from
 * the section titles. Native graphics mode keeps text line heights close to a device's, which the
 * layout checks rely on.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The search results (11050) show the matching users, topics and posts; the user and topic
 * sections open their full lists, which page the same search. Native graphics: the legacy text
 * metrics make a 14 px line 41 px tall, so the window would show less than a device does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchResultActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = FriendCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000071", "小林", "");
        // This user is the author of every post and topic below.
        BackendStore.User a = store.addUser("86", "13800000072", "爬山小王", "");
        store.addUser("86", "13800000073", "爬山阿梅", "");
        store.addUser("86", "13800000074", "老李", "");
        PostStore.Post hike = store.posts().add(a.id, 0, "周末去爬山");
        // The image key gives the first post a picture, which its topic's card is later expected
        // to show as a cover.
        hike.imageKeys.add("content/hill.jpg");
        // The topic helper attaches the post to the new topic by id and by name.
        topic(hike, store.compose().addTopic("爬山俱乐部", a.id).id, "爬山俱乐部");
        topic(store.posts().add(a.id, 0, "香山爬山路线"), store.compose().addTopic("北京爬山", a.id).id, "北京爬山");
        // The signed-in user follows the first post's topic, so that card is expected to show
        // "Following" and one follower.
        store.topics().follow(hike.topicId, me.id, true);
        // This topic still counts among the three topic results and appears in the full topic
        // list.
        store.compose().addTopic("爬山装备", a.id); // a topic with no post yet
        // This post's text does not contain the keyword, so it must not appear in the results.
        store.posts().add(a.id, 0, "今天下雨");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    /**
     * Sets the topic fields directly on the stored post object; this has to happen before the
     * screen requests results.
     */
    private static void topic(PostStore.Post post, int id, String name) {
        post.topicId = id;
        post.topicName = name;
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsUsersTopicsAndPostsAndOpensTheirLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent search = new Intent(context, SearchResultActivity.class);
        // The same extra the keyword screen sends when it opens this screen.
        search.putExtra("search_keyword", "爬山");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.search_result_rv);
        // the results take the window from under the search box to its bottom
        final Rect box = new Rect();
        final Rect shown = new Rect();
        View window = results.getWindow().getDecorView();
        // waitFor polls the condition; getGlobalVisibleRect fills box and shown, and the list must
        // start exactly at the search box's bottom and end at the window's bottom edge.
        assertTrue(ProfileScreens.waitFor(() -> results.findViewById(R.id.tv_search_keyword).getGlobalVisibleRect(box)
                && list.getGlobalVisibleRect(shown) && shown.top == box.bottom && shown.bottom == window.getHeight()));
        // as the window lays the results out, the first user card and the first post lie inside it
        assertTrue(ProfileScreens.waitFor(() -> list.getAdapter().getItemCount() > 2 && !window.isLayoutRequested()));
        RecyclerView users = (RecyclerView) list.findViewById(R.id.rv_user_card);
        assertTrue(users.getChildCount() > 0 && users.getChildAt(0).getGlobalVisibleRect(shown));
        // The adapter places the first post at position 1, after the item that holds the user and
        // topic sections.
        View firstPost = list.getLayoutManager().findViewByPosition(1);
        assertTrue(firstPost.getGlobalVisibleRect(shown) && FriendTestViews.findByText(firstPost, "周末去爬山") != null);
        assertTrue(FriendTestViews.findByText(list, "今天下雨") == null);
        // Two of the four users have names containing the keyword.
        assertEquals(2, users.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rv_topic_card)).getAdapter().getItemCount());
        // a found topic's card shows its post's picture, its counts and that I follow it
        View club = ((RecyclerView) list.findViewById(R.id.rv_topic_card)).getLayoutManager().findViewByPosition(0);
        // The followed topic has one post and one follower, the signed-in user.
        assertEquals("1 posts · 1 followers", ((TextView) club.findViewById(R.id.tv_info)).getText().toString());
        assertTrue(club.findViewById(R.id.feedThumbnailView1).findViewById(R.id.iv_cover).isShown()
                && FriendTestViews.findByText(club, "Following") != null);
        // Each empty-section guide must be Spanned text with exactly one ClickableSpan; the guide
        // text is used as the failure message.
        for (int id : new int[]{R.id.tv_no_user_guide, R.id.tv_no_topic_guide, R.id.tv_no_content_guide}) {
            CharSequence guide = ((TextView) list.findViewById(id)).getText();
            assertTrue(guide.toString(), guide instanceof Spanned
                    && ((Spanned) guide).getSpans(0, guide.length(), ClickableSpan.class).length == 1);
        }

        View topicTitle = list.findViewById(R.id.ll_search_topic_title);
        list.findViewById(R.id.ll_search_user_title).performClick();
        // The user section's title starts SearchUserListActivity; that intent is used to build the
        // full list.
        Intent userList = shadowOf(results).getNextStartedActivity();
        assertEquals(SearchUserListActivity.class.getName(), userList.getComponent().getClassName());
        SearchUserListActivity allUsers = Robolectric.buildActivity(SearchUserListActivity.class, userList).setup().get();
        RecyclerView allUserRows = (RecyclerView) allUsers.findViewById(R.id.rv_user_recommend);
        // The full list repeats the same search, so it is expected to hold the same two users,
        // with its first row on screen.
        assertTrue(ProfileScreens.waitFor(() -> allUserRows.getAdapter().getItemCount() == 2
                && FriendTestViews.firstRowShown(allUserRows)));

        // The topic title view was found before the user list was opened and is clicked now.
        topicTitle.performClick();
        Intent topicList = shadowOf(results).getNextStartedActivity();
        assertEquals(SearchTopicInDiscoverActivity.class.getName(), topicList.getComponent().getClassName());
        SearchTopicInDiscoverActivity allTopics = Robolectric.buildActivity(SearchTopicInDiscoverActivity.class, topicList).setup().get();
        View topics = allTopics.findViewById(R.id.search_topic_rv);
        // The full topic list includes the second post's topic and also the topic that has no
        // post.
        assertTrue(ProfileScreens.waitFor(() -> FriendTestViews.findByText(topics, "北京爬山") != null
                && FriendTestViews.findByText(topics, "爬山装备") != null));
        assertTrue("an unfollowed topic's follow button says so", FriendTestViews.findByText(topics, "Follow") != null);
    }
}
