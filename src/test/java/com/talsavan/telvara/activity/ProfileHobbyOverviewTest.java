/*
 * Robolectric tests for ProfileHobbyOverviewActivity against a local BackendServer with start,
 * social and profile commands. setUp gives the signed-in user two category-1 hobbies and one
 * category-3 hobby, and gives a second user one category-1 hobby. The test opens the overview from
 * the Me page and waits for the counts to load. It then checks each row's count, first item, width
 * and title, and where a title tap leads. Next it opens the other user's overview and finally
 * reopens its own to leave by the toolbar. The helpers read rows from the RecyclerView, build
 * hobby items and read a view's text.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hobby overview, from the Me tab's hobby row, shows one's hobbies by type with their counts (10008 switched off,
 * 11032), each row the list's width with its title; a kind with hobbies opens its list, an empty one the search to add
 * one; and another's overview (10009).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileHobbyOverviewTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User other;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // The social commands are installed alongside profile and start because opening another
        // user's overview goes through them.
        server = ProfileCommands.install(SocialCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        me = server.store().addUser("86", "13800000091", "小周", "avatar/91.jpg");
        other = server.store().addUser("86", "13800000092", "小林", "avatar/92.jpg");
        UserPrefs.setUserId(context, me.id);
        UserPrefs.setUserKey(context, server.store().signIn(me));
        // Hobbies 501 and 502 share category 1 and so make one row counted 2. 701 alone in
        // category 3 makes a row counted 1.
        server.store().profiles().of(me.id).hobbies.add(hobby(501, 1, "夜曲"));
        server.store().profiles().of(me.id).hobbies.add(hobby(502, 1, "晴天"));
        server.store().profiles().of(me.id).hobbies.add(hobby(701, 3, "围城"));
        server.store().profiles().of(other.id).hobbies.add(hobby(501, 1, "夜曲"));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsOwnHobbiesByType() throws Exception {
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        Finger.tap(page.findViewById(R.id.mypage_item_func_hobby));
        ProfileHobbyOverviewActivity overview = Robolectric.buildActivity(ProfileHobbyOverviewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) overview.findViewById(R.id.profile_lv);
        // Rows fill only after the server answers, so the test polls until the music row, position
        // 1, shows its count of two.
        assertTrue(waitFor(() -> "2".equals(text(row(rows, 1), R.id.profile_hobby_overview_item_action_num))));
        // The movie row, position 0, has no hobbies, so its count slot shows the add prompt
        // instead of a number.
        assertEquals(overview.getString(R.string.goto_add), text(row(rows, 0), R.id.profile_hobby_overview_item_action_num));
        // 夜曲 was added first, so it fills the first poster slot of the music row.
        assertEquals("夜曲", text(row(rows, 1), R.id.profile_hobby_overview_item_child1_poster_name));
        // The add-count string is formatted with 2, the number of hobbies in the row.
        assertEquals(overview.getString(R.string.addCount, 2), text(row(rows, 1), R.id.profile_hobby_overview_item_child1_liker_num));
        // each row spans the list under its title; a finger on the music title opens the music, on the empty movies' the search
        String[] titles = {overview.getString(R.string.profile_movie_home), overview.getString(R.string.profile_music_home)};
        for (int i = 0; i < 2; i++) {
            // Each row must be exactly as wide as the list.
            assertEquals(rows.getWidth(), row(rows, i).getWidth());
            assertEquals(titles[i], text(row(rows, i), R.id.profile_hobby_overview_item_title_name_tv));
        }
        Finger.tap(row(rows, 1).findViewById(R.id.profile_hobby_overview_item_title_name_tv));
        Intent music = shadowOf(overview).getNextStartedActivity();
        assertEquals(ProfileHobbyActivity.class.getName(), music.getComponent().getClassName());
        // The music row opens the hobby list with type 1. The empty movie row opens the search
        // with type 2, and row 2 opens with type 3.
        assertEquals(1, music.getIntExtra("key_int_type_hobby", 0));
        Finger.tap(row(rows, 0).findViewById(R.id.profile_hobby_overview_item_title_name_tv));
        Intent search = shadowOf(overview).getNextStartedActivity();
        assertEquals(ProfileSearchAddHobbyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("key_int_type_hobby", 0));
        // Row 2 may lie below the first screen; scrolling and idling gives it a view holder, since
        // row() would otherwise return null.
        rows.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(row(rows, 2), R.id.profile_hobby_overview_item_action_num));
        assertEquals("围城", text(row(rows, 2), R.id.profile_hobby_overview_item_child1_poster_name));
        Finger.tap(row(rows, 2).findViewById(R.id.profile_hobby_overview_item_title_name_tv));
        assertEquals(3, shadowOf(overview).getNextStartedActivity().getIntExtra("key_int_type_hobby", 0));

        // another user's overview, from his profile reply (10009)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileHobbyOverview(host, other.id);
        ProfileHobbyOverviewActivity his = Robolectric.buildActivity(ProfileHobbyOverviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView hisRows = (RecyclerView) his.findViewById(R.id.profile_lv);
        // The other user has only 夜曲 in category 1, so his music row shows 1.
        assertTrue(waitFor(() -> "1".equals(text(row(hisRows, 1), R.id.profile_hobby_overview_item_action_num))));
        assertEquals("夜曲", text(row(hisRows, 1), R.id.profile_hobby_overview_item_child1_poster_name));

        // opened again, the overview leaves by its title bar's back
        ActivityLauncher.openProfileHobbyOverview(host, me.id);
        ProfileHobbyOverviewActivity again = Robolectric.buildActivity(ProfileHobbyOverviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The title layout inside the toolbar works as back and finishes the overview.
        Finger.tap(again.findViewById(R.id.my_toolbar).findViewById(R.id.navi_title_layout));
        assertTrue(again.isFinishing());
    }

    /**
     * Unlike the edu test's helper, this one does not lay out the list. It relies on the
     * activity's own layout and returns null for rows not yet bound.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a hobby with the given id, category and name. Its extra is a JSON string repeating
     * the name with a fixed author.
     */
    private static HobbyItem hobby(int id, int category, String name) {
        HobbyItem h = new HobbyItem();
        h.id = id;
        h.category = category;
        h.name = name;
        h.extra = "{\"name\":\"" + name + "\",\"author\":\"某人\"}";
        return h;
    }
}
