/*
 * Opens another user's homepage as the add-friend notice would and checks what it shows and what
 * it sends. The store is seeded with that user's university, constellation and two saved tags, and
 * the viewer signs in through OldEventsTest.signedIn. The page is polled until the school text
 * arrives, and a tab switch is checked. Add friend must record exactly one pair request and then
 * leave the button disabled, reading "已发送".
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Another user's homepage, as the add-friend notice opens it: the page comes from the
 * backend, and "add friend" sends the pair request once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHomepageActivityTest extends OldBackendTest {

    @Test
    public void theUsersPageIsShownAndAddFriendSendsThePairRequest() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldProtocolStore.OldUser other = store.addUser("wang@campus.example", "secret88", "小王", "王二", 1);
        other.university = "北京大学";
        other.constellation = "白羊座";
        // savedTags holds a JSON array string per user; its two entries should become exactly two
        // tag views.
        store.profile.savedTags.put(other.userId, "[\"摄影\",\"旅行\"]");
        me.key = "k-lin";
        OldEventsTest.signedIn(me.userId, "k-lin");

        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, SearchHomepageActivity.class).putExtra("his_id", other.userId)
                .putExtra("source", 0).putExtra("intent_user_sex", 1);
        SearchHomepageActivity page = Robolectric.buildActivity(SearchHomepageActivity.class, start).setup().get();
        // The school text is empty until the page data has come back from the backend.
        for (int i = 0; i < 800 && page.schoolText.getText().length() == 0; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("北京大学", page.schoolText.getText().toString());
        assertEquals("白羊座", page.constellationText.getText().toString());
        assertEquals(2, page.tagsLayout.getChildCount());
        assertEquals("1", page.pageView.getText().toString());

        // Tapping the gallery tab sets currentTab to 2; the test then returns to the info tab
        // before using the add button.
        page.findViewById(R.id.gallery).performClick();
        assertEquals(2, page.currentTab);
        page.findViewById(R.id.info).performClick();

        Button add = page.addFriendButton;
        add.performClick();
        // The button is disabled once the request has come back, so the loop waits on its enabled
        // state.
        for (int i = 0; i < 800 && add.isEnabled(); i++) {
            OldScreens.idleFor(25);
        }
        assertFalse(add.isEnabled());
        assertEquals("已发送", add.getText().toString());
        // Exactly one request is stored, holding the requester's id, the target's id and a 0.
        assertEquals(1, store.pairRequests.size());
        assertArrayEquals(new long[] { me.userId, other.userId, 0 }, store.pairRequests.get(0));
    }
}
