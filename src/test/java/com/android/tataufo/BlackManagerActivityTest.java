/*
 * Tests BlackManagerActivity against the in-memory store, with one user who has blocked another.
 * Besides the backend block, the setup registers a chat account through AccountManager. It also
 * writes the user id, key and chat account into two preference files for the screen to read. The
 * list must show the blocked user's display name. Tapping the row's button must then remove the
 * block on the backend, drop the row and set the refreshfriend flag.
 */
package com.android.tataufo;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrotro.android.data.account.AccountManager;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Blacklist: the blocked friends come from the backend; unblocking one clears its
 * privacy list in the chat service and its block on the backend, and the row goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlackManagerActivityTest extends OldBackendTest {

    @Test
    public void unblockingAFriendClearsTheBlock() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldProtocolStore.OldUser other = store.addUser("wang@campus.example", "secret88", "小王", "王二", 1);
        user.key = "k-lin";
        store.account.blocked(user.userId).add(other.userId);
        // The chat account is the user id at the chat host; the same string is registered with
        // AccountManager and stored under xmpp_account.
        String xmpp = user.userId + "@vps.service.example";
        AccountManager.getInstance().addAccount(xmpp, "secret77", null, true, true, false);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the activity starts.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();
        app.getSharedPreferences("xmpp_account", Context.MODE_PRIVATE).edit().putString("account", xmpp).commit();

        BlackManagerActivity black = Robolectric.buildActivity(BlackManagerActivity.class).setup().get();
        ListView list = (ListView) black.findViewById(R.id.blackListView);
        // The adapter is set only once the blacklist arrives, so a null adapter means it is still
        // loading.
        for (int i = 0; i < 800 && list.getAdapter() == null; i++) {
            OldScreens.idleFor(25);
        }
        assertNotNull("the blacklist was not shown", list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the fourth argument given to addUser, not the third.
        assertEquals("王二", ((TextView) row.findViewById(R.id.flrname)).getText().toString());

        row.findViewById(R.id.btn_chai).performClick();
        for (int i = 0; i < 800 && list.getAdapter().getCount() > 0; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(store.account.blocked(user.userId).isEmpty());
        // With a default of false, this passes only if the unblock wrote the flag as true.
        assertTrue(app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("refreshfriend", false));
    }
}
