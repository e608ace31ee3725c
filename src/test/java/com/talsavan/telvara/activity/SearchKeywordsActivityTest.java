/*
 * Runs the keyword search screen end to end against a local backend that holds one signed-in user,
 * one post and one hot keyword. The single test waits for the hot keywords and checks that an
 * empty search starts nothing. It then waits for suggestions to the typed text and searches,
 * reading the intent that search starts. A second instance of the same screen shows the history
 * the first one kept, and the test clears it through the confirmation popup. The polling loops
 * sleep and then run queued main-looper tasks, which gives the asynchronous backend requests time
 * to complete.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.SearchCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.SearchHistoryUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search screen shows the backend's hot keywords and suggestions for what is typed; an
 * empty search does nothing; a search opens the results and is kept in the history shown next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordsActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Drops preferences cached by an earlier test, so the id and key set below are the ones
        // the screen reads.
        UserPrefs.clearCache();
        // Command sets are installed on one server before it starts; the app's base URL is read
        // back from the server with baseUrl() rather than built by hand.
        server = SearchCommands.install(StartCommands.install(new BackendServer())).start(0);
        // tearDown sets this back to null, so a later test cannot reach a server that has been
        // stopped.
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User user = store.addUser("86", "13800000006", "小雨", "avatar/7.jpg");
        store.posts().add(user.id, 0, "周末去爬山");
        // The first hot-keyword tag asserted in the test is this keyword.
        store.posts().addHotKeyword("露营");
        UserPrefs.setUserId(context, user.id);
        // Both the id and the key are stored before any activity is built, so the screen's first
        // requests are made as this user.
        UserPrefs.setUserKey(context, store.signIn(user));
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsHotWordsAndSuggestionsAndKeepsHistory() throws Exception {
        // setup() takes the activity through create, start and resume, so the hot-keyword request
        // is already under way; waitUntilVisible lets it finish.
        SearchKeywordsActivity search = Robolectric.buildActivity(SearchKeywordsActivity.class).setup().get();
        View hot = search.findViewById(R.id.rl_hot_keywords);
        waitUntilVisible(hot);
        assertEquals("露营", tagText((ViewGroup) search.findViewById(R.id.fl_hot_keywords), 0));

        // searching with nothing typed does nothing
        EditText input = (EditText) search.findViewById(R.id.search_keywords_input);
        Finger.tap(input);
        // The focus check confirms that the tap reached the field before the editor action is
        // sent.
        assertTrue(input.hasFocus());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No intent was started, so an empty search does nothing.
        assertNull(shadowOf(search).getNextStartedActivity());

        input.setText("爬山");
        RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.search_keywords_rv);
        // Polls up to 400 times at 50 ms, about 20 seconds, until the suggestions list has an
        // adapter with rows; the adapter can still be null before the first reply arrives.
        for (int i = 0; i < 400 && (suggestions.getAdapter() == null || suggestions.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The backend holds one post and one hot keyword, and exactly one suggestion is expected
        // for the typed text.
        assertEquals(1, suggestions.getAdapter().getItemCount());

        // With text typed, the same editor action opens the results screen and passes the keyword
        // under "search_keyword", the extra SearchResultActivityTest also sets.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("爬山", results.getStringExtra("search_keyword"));

        // A fresh instance reads the stored history, so the keyword just searched shows as the
        // first history tag and the history section is visible.
        SearchKeywordsActivity again = Robolectric.buildActivity(SearchKeywordsActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_history_keywords).getVisibility());
        assertEquals("爬山", tagText((ViewGroup) again.findViewById(R.id.fl_history_keywords), 0));

        // the history's delete icon asks first, then clears the history
        Finger.tap(again.findViewById(R.id.iv_delete_history));
        // The popup is read by reflection because the activity does not expose it; renaming the
        // field in the activity breaks this lookup.
        Field popup = SearchKeywordsActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        // Tapping the confirm button inside the popup's content view performs the clear.
        Finger.tap(((PopupWindow) popup.get(again)).getContentView().findViewById(R.id.confirm_button));
        assertEquals(View.GONE, again.findViewById(R.id.rl_history_keywords).getVisibility());
        // Both the view and the stored history are checked, so hiding the section without clearing
        // the data would fail.
        assertTrue(SearchHistoryUtil.getRecentKeywords().isEmpty());
        // with nothing typed, Cancel closes the search
        Finger.tap(again.findViewById(R.id.search_keywords_cancel));
        assertTrue(again.isFinishing());
    }

    /**
     * Returns the text of the tag_tv view in the index-th child of a tag container; a missing
     * child makes this throw instead of returning null.
     */
    private static String tagText(ViewGroup tags, int index) {
        return ((TextView) tags.getChildAt(index).findViewById(R.id.tag_tv)).getText().toString();
    }

    /**
     * Polls in up to 400 rounds of 50 ms; the assertion after the loop fails the test if the view
     * never becomes visible.
     */
    private static void waitUntilVisible(View view) throws InterruptedException {
        for (int i = 0; i < 400 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
