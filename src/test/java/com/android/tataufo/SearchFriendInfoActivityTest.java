/*
 * Opens another user's profile from a search source and checks both the loaded fields and the
 * add-friend hand-off. Two users are created in the store, and the second user's real info is
 * first sent through the registration test's helper so the backend holds a birthday and degree.
 * The first user is then signed in by writing the "userinfo" preferences directly.
 * SearchFriendInfoActivity is opened for the second user and polled until the nickname arrives.
 * The add button is then expected to start FriendVarifyActivity for that user.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A user found through the forum, a notice or an event: the profile comes from the backend
 * (with the age and degree the user registered with), and "add friend" opens the friend request screen for that user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchFriendInfoActivityTest extends OldBackendTest {

    @Test
    public void theProfileIsShownAndAddFriendOpensTheRequest() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldProtocolStore.OldUser other = store.addUser("wang@campus.example", "secret88", "小王", "王二", 1);
        // The birthday is built from the current year: for year Y it is (Y-22)-01-01. That date
        // has always passed by any day of Y, so the age shown is 22 whenever the test runs.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Waits until the registration screen starts its next activity, which is taken as the real
        // info having been sent.
        OldScreens.awaitNextStarted(RegistRealInfoActivityTest.sent(other, "secret88", "小王", (year - 22) + "-01-01"));
        // The key set on the store user must match the "userkey" written to preferences, because
        // the activity reads its session from there.
        user.key = "k-lin";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").commit();

        // his_id names whose profile is loaded and is passed on unchanged when add friend is
        // pressed.
        Intent start = new Intent(app, SearchFriendInfoActivity.class).putExtra("his_id", other.userId)
                .putExtra("source", 2);
        SearchFriendInfoActivity info = Robolectric.buildActivity(SearchFriendInfoActivity.class, start).setup().get();
        Button add = (Button) info.findViewById(R.id.poke_the_guy_btn);
        assertEquals("加为好友", add.getText().toString()); // its word before the profile is in
        // Polls until the nickname from the backend replaces the placeholder text.
        for (int i = 0; i < 800 && !"小王".equals(((TextView) info.findViewById(R.id.search_friend_moz)).getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("小王", ((TextView) info.findViewById(R.id.search_friend_moz)).getText().toString());
        assertEquals("北京大学", ((TextView) info.findViewById(R.id.search_friend_high_school)).getText().toString());
        // the age and degree the user gave when registering
        assertEquals("22", ((TextView) info.findViewById(R.id.search_mount_of_time)).getText().toString());
        assertEquals("硕士", ((TextView) info.findViewById(R.id.search_friend_education)).getText().toString());

        add.performClick();
        // awaitNextStarted polls for the intent the click starts, since the next screen may be
        // launched after background work.
        Intent next = OldScreens.awaitNextStarted(info);
        assertNotNull(next);
        assertEquals(FriendVarifyActivity.class.getName(), next.getComponent().getClassName());
        // The friend request screen must target the same user the profile was opened for.
        assertEquals(other.userId, next.getLongExtra("his_id", 0));
    }
}
