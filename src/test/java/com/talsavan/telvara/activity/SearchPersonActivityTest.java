/*
 * Tests the search by ID against a local backend with friend commands, where two users are created
 * and the second is given a searchable ID through the guide store. The test signs in as the first
 * user, then builds the screen. An ID that nobody has shows the empty layout. The second user's ID
 * starts ProfileActivity with that user's id under "his_id". The back control beside the field
 * finishes the screen.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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

/** Finding a user by ID (10020) opens their profile; an unknown ID says nobody was found; the back leaves. */
@RunWith(RobolectricTestRunner.class)
public class SearchPersonActivityTest {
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
    public void findsAUserByTataId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        // Users are created in the test rather than in setUp, but always before the screen is
        // built, because the screen reads the signed-in id and key.
        BackendStore.User me = store.addUser("86", "13800000111", "小冯", "");
        BackendStore.User lina = store.addUser("86", "13800000112", "丽娜", "");
        // Gives the second user the ID that is searched for later.
        store.guide().setTataId(lina.id, "lina88");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));

        SearchPersonActivity search = Robolectric.buildActivity(SearchPersonActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.et_find);
        Finger.tap(input);
        assertTrue(input.hasFocus());
        // An ID that no user has, so the reply is expected to show the empty layout.
        input.setText("nobody1");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.empty_layout);
        // Up to 100 rounds of FriendTestViews.settle, stopping once the empty layout is visible.
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            FriendTestViews.settle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());

        input.setText("lina88");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent profile = null;
        // getNextStartedActivity consumes the intent it returns, so the loop stops at the first
        // non-null one; the profile is started only after the reply, so it is polled.
        for (int i = 0; i < 100 && profile == null; i++) {
            FriendTestViews.settle();
            profile = shadowOf(search).getNextStartedActivity();
        }
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The extra holds the found user's id, which shows the profile opened belongs to the
        // searched ID.
        assertEquals(lina.id, profile.getIntExtra("his_id", 0));
        // the back beside the field leaves the search
        Finger.tap(search.findViewById(R.id.iv_back));
        assertTrue(search.isFinishing());
    }
}
