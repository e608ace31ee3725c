/*
 * Starts its own BackendServer for each test instead of extending OldBackendTest. It installs the
 * old protocol commands and routes both plain and https traffic through that server. The signed-in
 * user gets one match friend and one other friend, and the chooser opens with numlimit 1. Checking
 * both rows must undo the second check, and only the first friend may come back under
 * "friendChooser".
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick friends for an event: the friend list comes from the backend over https; a pick
 * beyond the event's limit is refused, and the picked friends go back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendChooserActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
        // The friend list is fetched over https, so the https proxy must point at this server too.
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        // Both proxy settings are removed before the server stops, the reverse of the setup order.
        OldProtocolTls.stopUsingAsHttpsProxy();
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    @Test
    public void picksBeyondTheLimitAreRefusedAndThePickIsReturned() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldUser wang = store.addUser("wang@campus.example", "pw", "小王", "王五", 1);
        // One friend in each list; the chooser shows both lists together, so the list has two
        // rows.
        me.matchFriends.add(su);
        me.otherFriends.add(wang);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendChooserActivity.class)
                .putExtra("numlimit", 1);
        FriendChooserActivity chooser = Robolectric.buildActivity(FriendChooserActivity.class, intent).setup().get();

        ListView list = (ListView) chooser.findViewById(R.id.my_friend_list);
        OldScreens.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list)).setChecked(true);
        CheckBox second = (CheckBox) list.getAdapter().getView(1, null, list);
        second.setChecked(true);
        // With a limit of 1 and one friend already picked, the second check is taken back.
        assertFalse("a pick beyond the limit was taken", second.isChecked());

        ((MyCustomButtonTitleWidget) chooser.findViewById(R.id.friend_chooser_title)).getRighttext().performClick();
        ArrayList<ActivityFriend> chosen = (ArrayList<ActivityFriend>) shadowOf(chooser).getResultIntent()
                .getSerializableExtra("friendChooser");
        assertEquals(1, chosen.size());
        // Position 0 holds the match friend, so that friend is the one returned.
        assertEquals(Long.valueOf(su.userId), chosen.get(0).getUserid());
    }
}
