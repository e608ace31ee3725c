package com.android.tataufo;

import android.content.Intent;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldHomepageCommands;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Another user's homepage: without an avatar path the page says so; the user's details,
 * tags and photos come from the backend, which counts the visit; the tabs switch the panels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendHomepageActivityTest extends OldBackendTest {

    @Test
    public void showsTheUsersPageAndCountsTheVisit() throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 0);
        su.university = "北京大学";
        store.profile.savedTags.put(su.userId, "[\"篮球\",\"旅行\"]");
        store.putImage("/photo/" + su.userId + "_1.png", new byte[] { 1, 2, 3 });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendHomepageActivity.class)
                .putExtra("intent_user_id", su.userId).putExtra("intent_user_sex", 0);
        FriendHomepageActivity page = Robolectric.buildActivity(FriendHomepageActivity.class, intent).setup().get();
        assertEquals("获取头像失败", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 800 && (page.tagsLayout.getChildCount() == 0 || page.photoUrls.isEmpty()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("小苏", page.nicknameView.getText().toString());
        assertEquals(2, page.tagsLayout.getChildCount());
        assertEquals("photo/" + su.userId + "_1.png", page.photoUrls.get(0));
        assertEquals(Integer.valueOf(1), store.profile.homepageVisits.get(su.userId));
        assertEquals("1", page.pageViewText.getText().toString());

        page.findViewById(R.id.gallery).performClick();
        assertEquals(2, page.currentTab);
    }

    @Test
    public void backOnTheTimelineAfterItsLastPageItEndsWithTheFooter() throws Exception {
        FriendHomepageActivity page = backOnTheTimelineAfterItsFirstPage(1);
        assertEquals(1, page.feedItems.size());

        // nothing more to load: the list ends with the user's timeline footer
        assertTrue("the timeline footer is not shown", page.footerView.isShown());
        assertNull("load-more is still offered", page.listView.findViewById(R.id.more_text_view));
    }

    @Test
    public void backOnTheTimelineWithPagesLeftItStillOffersLoadMore() throws Exception {
        FriendHomepageActivity page = backOnTheTimelineAfterItsFirstPage(OldHomepageCommands.TIMELINE_PAGE + 1);

        assertFalse("the timeline ends while a page is left", page.footerView.isShown());
        assertNotNull("load-more is not offered", page.listView.findViewById(R.id.more_text_view));
    }

    /**
     * Another user's homepage with that many threads in her timeline: the timeline tab (the tab bar in the
     * list's head) ends with 点击加载更多, and a tap there loads the first page; then the info tab and back,
     * scrolled to the list's end.
     */
    private FriendHomepageActivity backOnTheTimelineAfterItsFirstPage(int threads) throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 0);
        for (int i = 0; i < threads; i++) {
            store.events.addThread("校园", OldEventStore.person(su.userId, su.name), "帖子" + i, "正文");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendHomepageActivity.class)
                .putExtra("intent_user_id", su.userId).putExtra("intent_user_sex", 0);
        FriendHomepageActivity page = Robolectric.buildActivity(FriendHomepageActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> "小苏".equals(page.nicknameView.getText().toString()));

        tapTab(page, R.id.timeline);
        scrollToTheEnd(page);
        Finger.tap(page.listView.findViewById(R.id.more_text_view));
        int firstPage = Math.min(threads, OldHomepageCommands.TIMELINE_PAGE);
        OldScreens.waitUntil(() -> page.feedItems.size() == firstPage && !page.loading);

        tapTab(page, R.id.info);
        tapTab(page, R.id.timeline);
        scrollToTheEnd(page);
        return page;
    }

    /** Scrolled back to the list's head, a tap on one of its tabs. */
    private static void tapTab(FriendHomepageActivity page, int tab) throws InterruptedException {
        page.listView.setSelection(0);
        OldScreens.idleFor(50);
        Finger.tap(page.listView.findViewById(tab));
    }

    /** The list scrolled to its last row. */
    private static void scrollToTheEnd(FriendHomepageActivity page) throws InterruptedException {
        page.listView.setSelection(page.listView.getCount() - 1);
        OldScreens.idleFor(50);
    }
}
