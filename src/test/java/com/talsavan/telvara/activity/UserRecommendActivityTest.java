/*
 * Opens UserRecommendActivity signed in as a fresh user against a local server with friend, social
 * and start commands, and checks the recommendation list against the store. One case follows the
 * single recommended user and polls until the store's following set changes. The other two close a
 * card first: one then follows the card that moved up and checks no other user was followed, and
 * one taps close twice and checks only one card went. openSignedIn writes the user id and sign-in
 * key to UserPrefs before building the activity, so the list is requested as that user.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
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

/** The recommended users (11047) are the ones I do not follow yet; following one is stored (10011). */
@RunWith(RobolectricTestRunner.class)
public class UserRecommendActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        // Every install returns a server, so the three command groups are chained before start.
        server = FriendCommands.install(SocialCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void followsARecommendedUser() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000061", "小吴", "");
        BackendStore.User mei = store.addUser("86", "13800000062", "阿梅", "");
        BackendStore.User wang = store.addUser("86", "13800000063", "老王", "");
        // me already follows 老王, so 阿梅 is the only recommendation, which is why one row is
        // expected.
        me.following.add(wang.id);
        UserRecommendActivity screen = openSignedIn(store, me, "推荐用户", 36);
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) screen.findViewById(R.id.rv_user_recommend), 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNull(FriendTestViews.rowWithText(rv, "老王"));
        View follow = FriendTestViews.rowWithText(rv, "阿梅").findViewById(R.id.tv_follow);
        // The follow button must have a laid-out size, so it is not only present but big enough to
        // be tapped.
        assertTrue(follow.getWidth() > 0 && follow.getHeight() > 0);
        assertEquals("Follow", ((TextView) follow).getText().toString());
        follow.performClick();
        // Up to 100 settle passes, stopping once the store records the follow.
        for (int i = 0; i < 100 && !me.following.contains(mei.id); i++) {
            FriendTestViews.settle();
        }
        assertTrue(me.following.contains(mei.id));
    }

    @Test
    public void followsTheCardThatMovedUpAfterOneAboveWasClosed() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000064", "小吴", "");
        store.addUser("86", "13800000065", "阿梅", "");
        BackendStore.User wang = store.addUser("86", "13800000066", "老王", "");
        BackendStore.User li = store.addUser("86", "13800000067", "小李", "");
        UserRecommendActivity screen = openSignedIn(store, me, "新朋友", 41);
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) screen.findViewById(R.id.rv_user_recommend), 3);
        Finger.tap(FriendTestViews.rowWithText(rv, "阿梅").findViewById(R.id.iv_close_card));
        FriendTestViews.settle();
        // Lays the list out again, so the next lookup finds 老王 where his card moved to.
        FriendTestViews.layOut(rv);
        Finger.tap(FriendTestViews.rowWithText(rv, "老王").findViewById(R.id.tv_follow));
        // Stops when either follow lands, so a tap that reached 小李's card instead is caught by the
        // last assertion.
        for (int i = 0; i < 100 && !me.following.contains(wang.id) && !me.following.contains(li.id); i++) {
            FriendTestViews.settle();
        }
        assertTrue(me.following.contains(wang.id));
        assertFalse(me.following.contains(li.id));
    }

    @Test
    public void aSecondTapOnAClosingCardLeavesTheOthers() throws Exception {
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000068", "小吴", "");
        store.addUser("86", "13800000069", "阿梅", "");
        store.addUser("86", "13800000070", "老王", "");
        UserRecommendActivity screen = openSignedIn(store, me, "新朋友", 41);
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) screen.findViewById(R.id.rv_user_recommend), 2);
        View close = FriendTestViews.rowWithText(rv, "老王").findViewById(R.id.iv_close_card);
        Finger.tap(close, 2); // the second tap lands while the first one's change is not yet laid out
        FriendTestViews.settle();
        // Two cards and two taps on the same close button: exactly one card must remain.
        assertEquals(1, rv.getAdapter().getItemCount());
        FriendTestViews.layOut(rv);
        // After a fresh layout the remaining card must be 阿梅's, not an empty or wrong row.
        assertTrue(FriendTestViews.rowWithText(rv, "阿梅") != null);
    }

    /** The recommendation screen of the given source, opened by me, signed in. */
    private static UserRecommendActivity openSignedIn(BackendStore store, BackendStore.User me, String title, int sourceId) {
        Context context = RuntimeEnvironment.getApplication();
        // Id and key go into UserPrefs before the activity is built, since the screen's first
        // request is made on setup.
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
        Intent intent = new Intent(context, UserRecommendActivity.class);
        // Each case passes its own title and source id through these two extras.
        intent.putExtra("ikey_user_recommend_title", title);
        intent.putExtra("ikey_user_recommend_sourceid", sourceId);
        return Robolectric.buildActivity(UserRecommendActivity.class, intent).setup().get();
    }
}
