/*
 * Seeds the backend store with a second user, her tags and two timeline threads: one of hers with
 * an imageset, and one by another person. ChatHomepageActivity is opened with her id and sex, and
 * the test polls until both the user info and the gallery list are filled. It checks the info
 * fields, the visit counter in the store and on screen, and that only her thread reaches the
 * gallery. The title's right button must start the report screen with her id as a string.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's homepage opened from a chat: without the avatar path it says so; the
 * user's page (user_info) fills the info tab and counts the visit, the timeline fills the gallery
 * with the pictures of the user's posts; "举报" opens the report screen for that user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatHomepageActivityTest extends OldBackendTest {

    @Test
    public void showsTheUsersPageAndReportsThem() throws Exception {
        FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 0);
        her.university = "江南大学";
        her.category = "工科";
        // Tags are kept as a JSON array string; the page shows one child per element, hence two
        // children later.
        store.profile.savedTags.put(her.userId, "[\"篮球\",\"旅行\"]");
        OldEventStore.Thread post = store.events.addThread("校园", OldEventStore.person(her.userId, her.name), "开学了", "新学期");
        // This imageset value reappears in the gallery entry's URL, "image/normal/3".
        post.imageset = "3";
        // A thread by person 9 must be left out, so the gallery count stays at 1.
        store.events.addThread("校园", OldEventStore.person(9, "别人"), "不是她的", "");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatHomepageActivity.class)
                .putExtra("intent_user_id", her.userId).putExtra("intent_user_sex", 0);
        ChatHomepageActivity page = Robolectric.buildActivity(ChatHomepageActivity.class, open).setup().get();
        // The user info and the gallery photos are filled separately, so the poll waits for both,
        // for up to 800 rounds of 25 ms.
        for (int i = 0; i < 800 && (page.userInfo == null || page.timeLinePhotos.isEmpty()); i++) {
            OldScreens.idleFor(25);
        }
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("获取头像失败"));
        assertEquals("小苏", page.userInfo.getUsername());
        // startsWith tolerates further text after the university name.
        assertTrue(page.schoolView.getText().toString().startsWith("江南大学"));
        assertEquals("工科", page.subjectView.getText().toString());
        assertEquals(2, page.tagsLayout.getChildCount());
        assertEquals("篮球", ((TextView) page.tagsLayout.getChildAt(0)).getText().toString());
        // A single open of the page counts as exactly one visit.
        assertEquals(Integer.valueOf(1), store.profile.homepageVisits.get(her.userId));
        assertEquals("1", page.pageViewText.getText().toString());
        // her gallery: the picture of the thread she started, with its title
        assertEquals(1, page.timeGalleryAdapter.getCount());
        assertEquals("image/normal/3", page.timeLinePhotos.get(0).getUrl());
        assertEquals("开学了", page.timeLinePhotos.get(0).getTitle());

        page.titleWidget.getRightButton().performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportAcitivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the user id as a String extra, not a long.
        assertEquals(String.valueOf(her.userId), report.getStringExtra("intent_like_content_pairid"));
    }
}
