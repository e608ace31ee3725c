/*
 * Exercises adding friends by tag. The first test seeds two common tags and two users' saved tags,
 * then checks several things in turn: the common tags become tappable views, an empty search shows
 * a toast, tapping a tag lists only the matching user, and tapping that row opens the user's
 * homepage. The second test seeds 14 users who share one tag. It checks the first page lists 10,
 * and that tapping the loading footer twice before the next page arrives still ends at 14 rows.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add friends by tag: the tag search offers the backend's common tags; an empty search is
 * refused; a tag lists the users who saved it, and a found user opens that user's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTagActivityTest extends OldBackendTest {

    @Test
    public void aTagFindsTheUsersWhoSavedIt() throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldUser wu = store.addUser("wu@campus.example", "pw", "小吴", "吴三", 1);
        store.profile.commonTags.addAll(Arrays.asList("篮球", "摄影"));
        // Only su saved "篮球" while wu saved "音乐", so searching "篮球" must find exactly one user.
        store.profile.savedTags.put(su.userId, "[\"篮球\",\"旅行\"]");
        store.profile.savedTags.put(wu.userId, "[\"音乐\"]");

        SearchTagActivity search = Robolectric.buildActivity(SearchTagActivity.class).setup().get();
        ViewGroup common = (ViewGroup) search.findViewById(R.id.tag_common);
        // Waits until both common tags from the backend have been added as child views.
        for (int i = 0; i < 800 && common.getChildCount() != 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("篮球", ((TextView) common.getChildAt(0)).getText().toString());

        ((MyCustomButtonTitleWidget) search.findViewById(R.id.search_tag_title)).getRightButton().performClick();
        assertEquals("请输入或点击要搜索的标签~", ShadowToast.getTextOfLatestToast());

        common.getChildAt(0).performClick();
        // resultAdapter stays null until the first results for the tapped tag arrive.
        for (int i = 0; i < 800 && search.resultAdapter == null; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(1, search.resultAdapter.getCount());
        // The item click passes a null view at position 0, the only result row.
        search.resultList.performItemClick(null, 0, 0);
        Intent page = shadowOf(search).getNextStartedActivity();
        // The started screen is compared by class name string.
        assertEquals("com.android.tataufo.SearchHomepageActivity", page.getComponent().getClassName());
        assertEquals(su.userId, page.getLongExtra("his_id", 0));
    }

    @Test
    public void theFooterTappedTwiceWhileItLoadsAddsThePageOnce() throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        // 14 users make one full page of 10 plus 4 more. A second page added twice would show 18,
        // so the count tells the cases apart.
        for (int i = 0; i < 14; i++) {
            store.profile.savedTags.put(store.addUser("u" + i + "@campus.example", "pw", "同学" + i, "同学" + i, 2).userId, "[\"篮球\"]");
        }
        store.profile.commonTags.add("篮球");

        SearchTagActivity search = Robolectric.buildActivity(SearchTagActivity.class).setup().get();
        ViewGroup common = (ViewGroup) search.findViewById(R.id.tag_common);
        OldScreens.waitUntil(() -> common.getChildCount() == 1);
        common.getChildAt(0).performClick();
        // The first page holds 10 rows, so the footer is needed to reach the other 4.
        OldScreens.waitUntil(() -> search.resultAdapter != null && search.resultAdapter.getCount() == 10);

        android.view.View footer = search.findViewById(R.id.listview_loading_layout);
        footer.performClick(); // the next page
        footer.performClick(); // again, before it has come
        OldScreens.waitUntil(() -> search.allLoaded);
        // After allLoaded, an extra 500 ms lets any late duplicate response land before the count
        // is checked.
        OldScreens.idleFor(500);
        assertEquals(14, search.resultAdapter.getCount());
    }
}
