/*
 * Tests the friend management screen end to end against the inherited test backend, in one test.
 * After signing in through FatesActivityTest.signedIn and seeding two friends, the test waits for
 * FriendManageActivity to copy the list into the device friend table. It then drives a long-press
 * delete through the list's listener, the header entries, and the id search through to a user
 * card. Finally it changes the backend's friend list and builds a fresh screen to check that the
 * next sync adds and removes rows. positionOf finds rows in the adapter, stored reads the device
 * table, and withText finds a button by its label inside the popup.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.telvara.FriendManageActivity;
import com.android.telvara.PhonebookActivity;
import com.android.telvara.model.FriendManageItem;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manage friends: the list comes from the backend into the device's friend table; a long
 * press deletes a friend on the backend (not the user's own row); the
 * header's entries open the phone book and the tag search, and 按账号查找 the id search, whose id typed opens that
 * user's card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendManageActivityTest extends OldBackendTest {

    @Test
    public void friendsAreSyncedDeletedAndAddedFrom() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldUser wu = store.addUser("wu@campus.example", "pw", "小吴", "吴三", 1);
        me.otherFriends.add(su);
        me.otherFriends.add(wu);

        FriendManageActivity screen = Robolectric.buildActivity(FriendManageActivity.class).setup().get();
        OldScreens.waitUntil(() -> stored(su.userId));
        assertTrue(stored(su.userId));
        // su was created with 2 as the last addUser argument, and that value is what getSex
        // returns from the device row.
        assertEquals(2, new FriendsDBManager(RuntimeEnvironment.getApplication()).getFriendInfo(String.valueOf(su.userId)).getSex());

        ListView list = (ListView) screen.findViewById(R.id.chat_friends_list);
        // The listener is called directly with a null view and id 0, with the position taken from
        // the adapter. The null check below relies on no popup having been created earlier in this
        // test.
        list.getOnItemLongClickListener().onItemLongClick(list, null, positionOf(list, me.userId), 0);
        assertNull("the user's own row offers a delete", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        list.getOnItemLongClickListener().onItemLongClick(list, null, positionOf(list, su.userId), 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The OK button is found by its text, the framework's ok string, inside the popup's
        // content view.
        withText(pop.getContentView(), screen.getString(android.R.string.ok)).performClick();
        // Polls up to 20 s until the deleted friend's row leaves the device table.
        for (int i = 0; i < 800 && stored(su.userId); i++) {
            OldScreens.idleFor(25);
        }
        // Only the chosen friend is removed on the backend; the other stays.
        assertFalse(me.otherFriends.contains(su));
        assertFalse(stored(su.userId));
        assertTrue(me.otherFriends.contains(wu));

        screen.findViewById(R.id.add_pb_friend).performClick();
        assertEquals(PhonebookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.search_by_tag).performClick();
        Intent tag = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.tataufo.SearchTagActivity", tag.getComponent().getClassName());

        Finger.tap(screen.findViewById(R.id.search_by_number_txt));
        Intent find = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchForFriendActivity.class.getName(), find.getComponent().getClassName());
        SearchForFriendActivity search = Robolectric.buildActivity(SearchForFriendActivity.class, find).setup().get();
        // The search form is read by child position: child 2 is the id field and child 3 the
        // button that starts the search.
        ViewGroup form = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(2)).setText(String.valueOf(wu.userId));
        Finger.tap(form.getChildAt(3));
        SearchFriendInfoActivity card = Robolectric.buildActivity(SearchFriendInfoActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TextView name = (TextView) card.findViewById(R.id.search_friend_moz);
        // The card fills its name field after a backend lookup, so the test polls up to 20 s for
        // the expected name.
        for (int i = 0; i < 800 && !"小吴".equals(name.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("小吴", name.getText().toString());

        // 小吴 is no longer a friend on the backend, 小赵 is: the next sync drops 小吴 from the device
        OldProtocolStore.OldUser zhao = store.addUser("zhao@campus.example", "pw", "小赵", "赵四", 2);
        me.otherFriends.remove(wu);
        me.otherFriends.add(zhao);
        // A new screen is built, and its setup starts a new sync against the changed backend list.
        Robolectric.buildActivity(FriendManageActivity.class).setup();
        OldScreens.waitUntil(() -> stored(zhao.userId) && !stored(wu.userId));
        assertTrue(stored(zhao.userId));
        assertFalse(stored(wu.userId));
    }

    private static int positionOf(ListView list, long userId) {
        // Items that are not FriendManageItem are passed over; if no row has the id, an
        // AssertionError that names the id fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FriendManageItem && ((FriendManageItem) item).getUserid() == userId) return i;
        }
        throw new AssertionError("no row of " + userId);
    }

    private static boolean stored(long userId) {
        // Opens the device friend table on the application context on each call; a null
        // getFriendInfo result means no row.
        return new FriendsDBManager(RuntimeEnvironment.getApplication()).getFriendInfo(String.valueOf(userId)) != null;
    }

    private static View withText(View v, String text) {
        // Depth-first search that returns the first TextView, or subclass such as Button, whose
        // text equals the label exactly, or null when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
