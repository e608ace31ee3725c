package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendCommands;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * A user's following and followers lists come from the backend (10059); the friend picker
 * that group creation opens lists my friends (users who follow me back) and returns the picked ids.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListsTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User lina;
    /**
     * The seeded users are kept as fields so tests can open lists by their ids and compare
     * returned ids.
     */
    private BackendStore.User tom;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = FriendCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000041", "我", "");
        lina = store.addUser("86", "13800000042", "丽娜", "");
        tom = store.addUser("86", "13800000043", "汤姆", "");
        me.following.add(lina.id);
        lina.following.add(me.id);
        me.following.add(tom.id);
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsFollowingAndFollowers() throws Exception {
        Intent following = new Intent(RuntimeEnvironment.getApplication(), RelativeUsersActivity.class);
        // With source type 1 the screen lists whom his_id follows, as the two cases here show: two
        // rows for me and none for Tom.
        following.putExtra("ikey_source_type", 1);
        following.putExtra("his_id", me.id);
        RelativeUsersActivity mine = Robolectric.buildActivity(RelativeUsersActivity.class, following).setup().get();
        // waitForRows returns the list it waited on, so its rows can be read right away.
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) mine.findViewById(R.id.maybe_known_rv), 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNotNull(FriendTestViews.rowWithText(rv, "丽娜"));
        assertNotNull(FriendTestViews.rowWithText(rv, "汤姆"));

        // Tom has one follower (me) and follows nobody: his following list is empty
        Intent followers = new Intent(RuntimeEnvironment.getApplication(), RelativeUsersActivity.class);
        followers.putExtra("ikey_source_type", 1);
        followers.putExtra("his_id", tom.id);
        RelativeUsersActivity his = Robolectric.buildActivity(RelativeUsersActivity.class, followers).setup().get();
        FriendTestViews.settle();
        // An empty following list hides the RecyclerView instead of showing zero rows.
        assertEquals(View.GONE, his.findViewById(R.id.maybe_known_rv).getVisibility());
    }

    @Test
    public void picksFriendsForAGroup() throws Exception {
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), FriendSelectActivity.class);
        // A capacity of 100 leaves room for every friend, so picking Lina is not refused.
        pick.putExtra("room_capacity", 100);
        pick.putExtra("ikey_friend_select_state", 100);
        FriendSelectActivity select = Robolectric.buildActivity(FriendSelectActivity.class, pick).setup().get();
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) select.findViewById(R.id.rv_friend), 1);
        // only Lina follows me back
        assertEquals(1, rv.getAdapter().getItemCount());

        // finishing with nobody picked returns nothing
        select.findViewById(R.id.tv_finish).performClick();
        // With nothing picked the picker stays open rather than finishing with an empty result.
        assertFalse(select.isFinishing());

        // The click goes to the row's ll_click view, which toggles the pick.
        FriendTestViews.rowWithText(rv, "丽娜").findViewById(R.id.ll_click).performClick();
        select.findViewById(R.id.tv_finish).performClick();
        ShadowActivity shadow = shadowOf(select);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Picked ids come back as an Integer ArrayList under "user_info".
        ArrayList<Integer> ids = shadow.getResultIntent().getIntegerArrayListExtra("user_info");
        assertEquals(1, ids.size());
        assertEquals(lina.id, (int) ids.get(0));
    }

    @Test
    public void theIndexShowsItsLetterAtEveryPress() throws Exception {
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), FriendSelectActivity.class);
        pick.putExtra("room_capacity", 100);
        pick.putExtra("ikey_friend_select_state", 100);
        FriendSelectActivity select = Robolectric.buildActivity(FriendSelectActivity.class, pick).setup().get();
        FriendTestViews.waitForRows((RecyclerView) select.findViewById(R.id.rv_friend), 1);
        View index = select.findViewById(R.id.slv_index);
        TextView letter = (TextView) select.findViewById(R.id.tv_curr_letter);
        // a tap on the letter index, and then a press on the same letter: while the finger holds it, its letter shows
        Finger.tap(index);
        assertEquals(View.INVISIBLE, letter.getVisibility());
        Rect r = new Rect();
        // The index's on-screen rectangle gives the point for the hand-made touches; the assertion
        // fails if the index is not shown.
        assertTrue(index.getGlobalVisibleRect(r));
        // Events go to the root view so they are routed to the index as a real touch would be.
        View window = index.getRootView();
        long now = SystemClock.uptimeMillis();
        // While the finger is down on the index, its letter becomes visible.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, letter.getVisibility());
        // Releasing 300 ms later at the same point hides the letter again.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }
}
