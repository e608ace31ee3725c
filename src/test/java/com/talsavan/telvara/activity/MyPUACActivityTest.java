package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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

/** G6: after adding a school, my schoolmates are the users whose profile holds the same school (10055). */
@RunWith(RobolectricTestRunner.class)
public class MyPUACActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = FriendCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsSchoolmates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000121", "小褚", "");
        BackendStore.User mate = store.addUser("86", "13800000122", "同学甲", "");
        BackendStore.User other = store.addUser("86", "13800000123", "别校乙", "");
        me.uacs.put(501, 1);
        mate.uacs.put(501, 1);
        other.uacs.put(502, 1);
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));

        // as EditEduCompanyActivity opens it once the school is saved (type 1, entry 501)
        Intent intent = new Intent(context, MyPUACActivity.class);
        intent.putExtra("ikey_source_type", 1);
        intent.putExtra("content_id", 501);
        MyPUACActivity screen = Robolectric.buildActivity(MyPUACActivity.class, intent).setup().get();
        RecyclerView rv = FriendTestViews.waitForRows((RecyclerView) screen.findViewById(R.id.my_sc_rv), 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNotNull(FriendTestViews.rowWithText(rv, "同学甲"));
        assertNull(FriendTestViews.rowWithText(rv, "别校乙"));
    }
}
