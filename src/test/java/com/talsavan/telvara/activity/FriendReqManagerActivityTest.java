package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FriendRequestCommands;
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
 * The friend-request inbox (opened directly: only the program's FriendListActivity, which is not
 * in the build, starts it) lists my requests from the backend (10012); accept and refuse only mark the row;
 * "ignore all" drops the old requests in the backend (10057) and from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendReqManagerActivityTest {
    private BackendServer server;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = FriendRequestCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        me = store.addUser("86", "13800000081", "我", "");
        BackendStore.User tom = store.addUser("86", "13800000082", "汤姆", "");
        BackendStore.User lina = store.addUser("86", "13800000083", "丽娜", "");
        BackendStore.User jie = store.addUser("86", "13800000084", "小杰", "");
        store.friendRequests().add(tom.id, me.id, "很久以前", true);
        store.friendRequests().add(lina.id, me.id, "我是丽娜", false);
        store.friendRequests().add(jie.id, me.id, "我是小杰", false);
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void acceptsOneAndIgnoresTheOldOnes() throws Exception {
        FriendReqManagerActivity inbox = Robolectric.buildActivity(FriendReqManagerActivity.class).setup().get();
        RecyclerView rows = FriendTestViews.waitForRows((RecyclerView) inbox.findViewById(R.id.friend_req_listview), 3);
        assertEquals(3, rows.getAdapter().getItemCount());

        // accept marks Lina's row; nothing is sent, her request stays
        FriendTestViews.rowWithText(rows, "我是丽娜").findViewById(R.id.accept_button).performClick();
        // refuse, tapped where its word shows, marks Xiaojie's row; nothing is sent either
        Finger.tap(FriendTestViews.rowWithText(rows, "我是小杰").findViewById(R.id.refuse_button));
        assertEquals(3, server.store().friendRequests().to(me.id).size());

        // "ignore all" on the old section, scrolled down to: Tom's old request leaves the backend and the list
        rows.scrollToPosition(2);
        FriendTestViews.settle();
        Finger.tap(FriendTestViews.rowWithText(rows, "很久以前").findViewById(R.id.tv_old_elide));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.confirm_button).performClick();
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() > 2; i++) FriendTestViews.settle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, server.store().friendRequests().to(me.id).size());
        FriendTestViews.waitForRows(rows, 2);
        TextView accept = (TextView) FriendTestViews.rowWithText(rows, "我是丽娜").findViewById(R.id.accept_button);
        assertEquals(inbox.getString(R.string.accepted), accept.getText().toString());
        assertFalse(accept.isEnabled());
        View refused = FriendTestViews.rowWithText(rows, "我是小杰");
        assertEquals(inbox.getString(R.string.refused), ((TextView) refused.findViewById(R.id.accept_button)).getText().toString());
        assertEquals(View.GONE, refused.findViewById(R.id.refuse_button).getVisibility());
        // opened again, the inbox leaves by its title bar's back
        FriendReqManagerActivity again = Robolectric.buildActivity(FriendReqManagerActivity.class).setup().get();
        Finger.tap(again.findViewById(R.id.title_bar).findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
    }
}
