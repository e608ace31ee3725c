/*
 * Drives the hobby list screen and its search-and-add screen under Robolectric against an
 * in-process backend, checking both the widgets and the backend's stored profile after each step.
 * setUp starts a server with the start and profile command sets, points ServerUrls at it, signs a
 * user in through UserPrefs and seeds two catalog songs; tearDown stops the server and clears the
 * URL. Robolectric does not start activities or return results, so the test takes each started
 * intent from a shadow, builds the next screen from it, and feeds the search screen's result back
 * into the list by hand.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.ProfileStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.view.SlideDeleteLayout;
import com.telvara.proto.feed.model.FeedProto.FavouriteItem;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** One's music list adds a searched song (11022, 10056), shows it (10018) and deletes it again (10025). */
@RunWith(RobolectricTestRunner.class)
public class ProfileHobbyTest {
    /**
     * A new server is made for each test; its store is read directly to check what the screens
     * sent.
     */
    private BackendServer server;
    private BackendStore.User me;

    @Before
    public void setUp() throws Exception {
        // Cleared before anything is set, so values left by an earlier test in the same process
        // are not read back.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The base URL is read back from the running server rather than fixed, and it must be in
        // ServerUrls before any screen is built.
        server = ProfileCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000090", "小周", "avatar/90.jpg");
        UserPrefs.setUserId(context, me.id);
        // The key comes from the store's own signIn, so the screens' requests carry credentials
        // the backend accepts for this user.
        UserPrefs.setUserKey(context, server.store().signIn(me));
        // The two songs have the same author and different names, so searching one character of a
        // name matches exactly one of them.
        server.store().profiles().hobbyCatalog.add(song(501, "夜曲", "周杰伦"));
        server.store().profiles().hobbyCatalog.add(song(502, "晴天", "周杰伦"));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void addsAndDeletesAHobby() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileHobbyActivity.class);
        intent.putExtra("key_int_type_hobby", 1);
        intent.putExtra("intent_user_id", me.id);
        ProfileHobbyActivity list = Robolectric.buildActivity(ProfileHobbyActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.profile_hobby_item_lv);
        // the start-up fetch (no hobbies yet) is shown first, so its reply can't land after the reload
        assertTrue(waitFor(() -> list.findViewById(R.id.profile_hobby_home_srl).getVisibility() == View.GONE));

        // The tap only records a started intent; the search screen is built from that intent on
        // the next lines.
        list.findViewById(R.id.iv_button3).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivity();
        final ProfileSearchAddHobbyActivity search = Robolectric.buildActivity(ProfileSearchAddHobbyActivity.class, toSearch).setup().get();
        // With nothing picked yet, finishing must only show the not_like toast and keep the screen
        // open.
        Finger.tap(((ViewGroup) search.findViewById(R.id.profile_add_finish_fl)).getChildAt(0));
        assertEquals(search.getString(R.string.ProfileSearchAddHobbyActivity_not_like), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.profile_add_input_et)).setText("晴");
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.profile_add_lv);
        // Waits for the search reply; only one of the two seeded songs matches the typed text.
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() == 1));
        Finger.tap(holder(results, 0).findViewById(R.id.profile_add_item_add_iv));
        Finger.tap(((ViewGroup) search.findViewById(R.id.profile_add_finish_fl)).getChildAt(0));
        assertTrue(waitFor(search::isFinishing));
        // The profile is read only after the screen finishes, once the add has reached the
        // backend; the same object is checked again after the delete.
        final ProfileStore.Profile mine = server.store().profiles().of(me.id);
        assertEquals(1, mine.hobbies.size());

        // Delivering the search result to the list is what starts the reload awaited next.
        shadowOf(list).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        SlideDeleteLayout row = (SlideDeleteLayout) holder(rows, 0).findViewById(R.id.profile_hobby_item_item_slide_delete_layout);
        // The delete confirmation is reached through SlideDeleteLayout's private
        // contentClickListener field, read by reflection, so renaming that field breaks this test.
        Field delete = SlideDeleteLayout.class.getDeclaredField("contentClickListener");
        delete.setAccessible(true);
        ((View.OnClickListener) delete.get(row)).onClick(row);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.confirm_button).performClick();
        // Waits on both the store and the adapter, so the delete must reach the backend and the
        // list must refresh.
        assertTrue(waitFor(() -> mine.hobbies.isEmpty() && rows.getAdapter().getItemCount() == 0));

        // opened again, the list leaves by its title bar's back
        ProfileHobbyActivity again = Robolectric.buildActivity(ProfileHobbyActivity.class, intent).setup().get();
        // Finishing is checked right after the tap with no wait, so the back must finish the
        // screen within the click itself.
        Finger.tap(again.findViewById(R.id.my_toolbar).findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
    }

    /**
     * Measures and lays the list out in a 1080 by 1920 box so it binds its rows; without layout
     * findViewHolderForAdapterPosition returns null and reading itemView throws.
     */
    private static View holder(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The extra is JSON text joined from the parts: for name N and author A it becomes
     * {"name":"N","author":"A"}.
     */
    private static FavouriteItem song(int id, String name, String author) {
        FavouriteItem item = new FavouriteItem();
        item.id = id;
        item.category = 1;
        item.extra = "{\"name\":\"" + name + "\",\"author\":\"" + author + "\"}";
        return item;
    }
}
