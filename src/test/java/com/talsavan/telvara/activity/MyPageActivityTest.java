/*
 * Tests my page against a fresh BackendServer with the start and social command sets, seeded with
 * me, a mutual friend, a fan who follows me and one post of mine. setUp signs me in through
 * UserPrefs and re-enables ButterKnife's static click flag by reflection, because the first tap in
 * each check must not be dropped. The single test polls the main looper until the followers count
 * arrives, then checks every count. After that it taps each count and shortcut and inspects the
 * intent the page starts: its target class and its extras. It also builds the friends list from
 * the last such intent to check its add icon and its toolbar back, and measures the page by hand
 * to prove the shortcuts take room.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.SocialCommands;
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

/**
 * My page shows my name and the counts the backend holds (10008), and its shortcut opens my
 * own profile; my friends list, opened from it, is left by its toolbar's back.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test run gets a clean store.
     */
    private BackendServer server;
    /**
     * Kept as a field because the test compares the user id carried by the interests and profile
     * intents against it.
     */
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        // a new process: no ButterKnife click lock left by an earlier test's last click
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is not public, so it must be made accessible first; set takes a null receiver
        // because the field is static.
        enabled.setAccessible(true);
        enabled.set(null, true);
        server = SocialCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000007", "晓峰", "avatar/8.jpg");
        BackendStore.User friend = store.addUser("86", "13800000008", "丽丽", "avatar/9.jpg");
        BackendStore.User fan = store.addUser("86", "13800000009", "阿强", "avatar/10.jpg");
        // Seeds the expected counts: following 1 (the friend), followers 2 (the friend and the
        // fan), and friends 1, since the friend is the only user following in both directions.
        me.following.add(friend.id);
        friend.following.add(me.id);
        fan.following.add(me.id);
        store.posts().add(me.id, 0, "第一条动态");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        // The login name is set to the nickname as well, alongside the id and key.
        UserPrefs.setLoginName(context, me.nickname);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsMyCountsAndOpensMyProfile() throws Exception {
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        TextView followers = (TextView) page.findViewById(R.id.my_page_followers_num);
        // Polls up to 400 times with a 50 ms sleep, at most about 20 seconds, idling the main
        // looper each round so answers posted back to the main thread are applied before the text
        // is read again.
        for (int i = 0; i < 400 && !"2".equals(followers.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("晓峰", ((TextView) page.findViewById(R.id.mypage_profile_username)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.my_page_following_num)).getText().toString());
        assertEquals("2", followers.getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.my_page_friends_num)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.my_page_topics_num)).getText().toString());

        // the counts' rows open the lists: following, followers and friends (types 1 to 3), followed topics
        int type = 1;
        Intent list = null;
        for (int id : new int[]{R.id.my_page_following_num, R.id.my_page_followers_num, R.id.my_page_friends_num}) {
            Finger.tap(page.findViewById(id));
            list = shadowOf(page).getNextStartedActivity();
            assertEquals(RelativeUsersActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(type++, list.getIntExtra("ikey_source_type", 0));
        }
        // my friends list offers its add icon, which opens the people to follow
        RelativeUsersActivity friends = Robolectric.buildActivity(RelativeUsersActivity.class, list).setup().get();
        Finger.tap(friends.findViewById(R.id.friends_add_iv));
        assertEquals(UserWallActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        // and is left by its toolbar's back
        ViewGroup bar = (ViewGroup) friends.findViewById(R.id.toolbar);
        // The toolbar's back button has no id of its own here, so it is found as the toolbar's
        // ImageButton child; if there were several, the last one would win.
        View back = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) back = bar.getChildAt(i);
        }
        Finger.tap(back);
        assertTrue(friends.isFinishing());
        Finger.tap(page.findViewById(R.id.my_page_topics_num));
        assertEquals(FollowingTopicListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the interests row opens my interests
        Finger.tap(page.findViewById(R.id.mypage_item_func_hobby));
        Intent hobbies = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileHobbyOverviewActivity.class.getName(), hobbies.getComponent().getClassName());
        // The interests screen must open for my own id, not the default of 0.
        assertEquals(me.id, hobbies.getIntExtra("intent_user_id", 0));

        // the shortcuts are there to be tapped: each takes room on the page
        View content = page.findViewById(android.R.id.content);
        // Measured and laid out by hand at 1080 by 8000 pixels, exactly, so that shortcuts far
        // down the page get a real size too.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 8000);
        for (int id : new int[]{R.id.profile_avatar_qr_code_iv, R.id.mypage_profile_see_all, R.id.mypage_item_func_attended_posts,
                R.id.mypage_item_func_add_friends, R.id.mypage_item_func_scan, R.id.mypage_item_func_setting}) {
            View shortcut = page.findViewById(id);
            // The resource entry name is the failure message, so a failing assert names the
            // shortcut that has no size.
            assertTrue(page.getResources().getResourceEntryName(id), shortcut.getWidth() > 0 && shortcut.getHeight() > 0);
        }

        assertEquals("Profile", ((TextView) page.findViewById(R.id.mypage_profile_see_all)).getText().toString());
        page.findViewById(R.id.mypage_profile_see_all).performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent must carry my own id, so the page opens my profile rather than
        // someone else's.
        assertEquals(me.id, profile.getIntExtra("his_id", 0));
    }
}
