package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MatchUserAdapter;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.DiscoveryCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.RoomCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.view.BaseViewPager;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older recommendation tab: the hot posts (11048), the flash rooms I am in (11075),
 * the users to know (11076) and a user to know opening their profile; a like on a post; a match card
 * (11073) opening its user's profile. (One test: the screen pages through the users it
 * already holds when opened again within six minutes.)
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User stranger;
    private PostStore.Post post;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ProfileCommands.install(RoomCommands.install(DiscoveryCommands.install(TopicCommands.install(PostCommands.install(
                StartCommands.install(new BackendServer())))))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000101", "小郑", "avatar/101.jpg");
        stranger = store.addUser("86", "13800000102", "阿宁", "avatar/102.jpg");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        post = store.posts().add(stranger.id, 1, "山顶的日出");
        RoomCommands.Room mine = store.rooms().create(stranger.id, "夜跑小组", 1, 10);
        mine.members.add(me.id);
        store.rooms().create(stranger.id, "电影夜", 1, 10);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    private RecommendActivity open() throws InterruptedException {
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class)).setup().get();
        // four headers, the post and the footer
        FriendTestViews.waitForRows((ListView) recommend.findViewById(R.id.recommend_content_lv), 6);
        FriendTestViews.settle();
        return recommend;
    }

    @Test
    public void showsTheHotPostsMyFlashRoomsAndTheUsersToKnowAndTakesALike() throws Exception {
        // a user with a school, signed in: the match cards open profiles instead of the fill-info prompt
        SubmitEducationRequest.Params school = new SubmitEducationRequest.Params();
        school.type = 1;
        school.school = "北京大学";
        server.store().profiles().of(me.id).educations.add(school);
        MatchScreens.signInAndSync(server.store(), me);
        RecommendActivity recommend = open();
        ListView list = (ListView) recommend.findViewById(R.id.recommend_content_lv);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        FriendTestViews.layOut(list);
        assertTrue(FriendTestViews.hasText(list, "山顶的日出"));

        // the room I am in; the hot rooms (13013) join it only when their reply comes second, as
        // the screen keeps whichever reply comes last
        GridView rooms = (GridView) recommend.findViewById(R.id.recommend_chatrooms_gv);
        for (int i = 0; i < 400 && !(FriendTestViews.layOut(rooms) && FriendTestViews.hasText(rooms, "夜跑小组")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FriendTestViews.layOut(rooms);
        assertTrue(FriendTestViews.hasText(rooms, "夜跑小组"));

        GridView users = (GridView) recommend.findViewById(R.id.recommend_users_gv);
        for (int i = 0; i < 400 && users.getAdapter().getCount() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, users.getAdapter().getCount());
        FriendTestViews.layOut(users);
        assertTrue(FriendTestViews.hasText(users, "阿宁"));
        users.performItemClick(null, 0, 0);
        Intent next = shadowOf(recommend).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stranger.id, next.getIntExtra("his_id", 0));

        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.poster_like).performClick();
        for (int i = 0; i < 400 && !post.likers.contains(me.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(post.likers.contains(me.id));

        // the stranger's match card, tapped where it shows: on its name (its avatar unfolds the tags)
        BaseViewPager pager = (BaseViewPager) recommend.findViewById(R.id.vp_match_user);
        assertTrue(ProfileScreens.waitFor(() -> pager.getAdapter() != null
                && ((MatchUserAdapter) pager.getAdapter()).getItemLayout(0) != null));
        Finger.tap(FriendTestViews.findByText(((MatchUserAdapter) pager.getAdapter()).getItemLayout(0), "阿宁"));
        next = MatchScreens.nextStarted(recommend, ProfileActivity.class);
        assertEquals(stranger.id, next.getIntExtra("his_id", 0));
    }
}
