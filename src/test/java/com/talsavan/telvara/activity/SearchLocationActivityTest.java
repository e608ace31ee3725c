/*
 * Tests the place search reached from the post composer, against a local backend holding two
 * places and one signed-in user. The composer is opened through ActivityLauncher from a plain host
 * activity, and its location row is tapped. The intent it starts for a result builds the search
 * screen twice: once to check that Cancel closes it, and once to list the places, filter them by
 * keyword and pick one. The picked result is handed back to the composer with receiveResult, which
 * stands for the framework's delivery, and the composer then shows the place name.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ComposeCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The composer's location row opens the place search (19019): the places nearby, none for a
 * keyword nothing matches, and the picked place comes back to the composer.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        ButterKnifeClicks.reset();
        server = ComposeCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        // Two places are seeded, so the unfiltered list is expected to reach two rows.
        store.compose().addPlace("街角咖啡馆", "文三路 12 号");
        store.compose().addPlace("西湖", "杭州市西湖区");
        BackendStore.User me = store.addUser("86", "13800000035", "小陈", "avatar/35.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, store.signIn(me));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void pickedPlaceIsShownInTheComposer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only starts an intent; that intent is read from the host's shadow and
        // builds the composer, so the composer gets exactly the extras the launcher set.
        ActivityLauncher.openPostTopic(host, null, 0, null, 0);
        PostTopicActivity post = Robolectric.buildActivity(PostTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.tap(post.findViewById(R.id.post_topic_loc_name_layout));
        // Holds the intent and request code of the place search; the same intent builds both
        // search screens and is later used to identify the result.
        ShadowActivity.IntentForResult forPlace = shadowOf(post).getNextStartedActivityForResult();
        // with nothing typed, Cancel closes the search
        SearchLocationActivity cancelled = Robolectric.buildActivity(SearchLocationActivity.class, forPlace.intent).setup().get();
        Finger.tap(cancelled.findViewById(R.id.select_loc_find_cancel));
        assertTrue(cancelled.isFinishing());
        // A second screen is built because the first one is already finishing.
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, forPlace.intent).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.select_loc_rv);
        EditText keyword = (EditText) search.findViewById(R.id.select_loc_name_et);

        // The adapter is read without a null check, so it is expected to be attached once setup()
        // returns; the rows arrive later from the backend.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() != 2; i++) idle();
        assertEquals(2, list.getAdapter().getItemCount());
        Finger.tap(keyword);
        assertTrue(keyword.hasFocus());
        // A keyword that matches neither place empties the list and shows the no-data text.
        keyword.setText("火星");
        // This loop has no assertion of its own; the no-data view's checks below show whether the
        // list emptied.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() != 0; i++) idle();
        TextView none = (TextView) search.findViewById(R.id.select_loc_no_data_tv);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(search.getString(R.string.select_location_none), none.getText().toString());
        // A keyword that matches only one of the two seeded places.
        keyword.setText("咖啡");
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() != 1; i++) idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // Tapping the name in the only row picks that place and finishes the search with a result.
        Finger.tap(list.getChildAt(0).findViewById(R.id.item_select_location_name));
        assertTrue(search.isFinishing());
        ShadowActivity shadowSearch = shadowOf(search);
        // receiveResult passes the search's result code and intent to the composer, as the
        // framework would after the search finishes.
        shadowOf(post).receiveResult(forPlace.intent, shadowSearch.getResultCode(), shadowSearch.getResultIntent());
        assertEquals("街角咖啡馆", ((TextView) post.findViewById(R.id.post_topic_location_name_tv)).getText().toString());
        // The delete control for the location shows once a place is set.
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_topic_loc_del_layout).getVisibility());
    }

    /**
     * One polling step: a 50 ms pause, then the queued main-looper tasks are run.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
