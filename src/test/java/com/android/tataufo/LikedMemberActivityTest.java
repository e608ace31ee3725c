/*
 * Opens LikedMemberActivity for a post that 25 store users liked. It waits until the first page is
 * in likeUsers, then clicks a row and checks the page intent it starts.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Who liked an association post: the first page of 20 likers comes from the server, and a
 * tap opens that user's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LikedMemberActivityTest extends OldBackendTest {

    @Test
    public void theLikersAreListedAndOpenTheirPage() throws Exception {
        List<OldProtocolStore.OldUser> likers = new ArrayList<OldProtocolStore.OldUser>();
        for (int i = 0; i < 25; i++) {
            // The last addUser argument alternates: i % 2 gives 1 and 2 in turn.
            likers.add(store.addUser("u" + i + "@campus.example", "pw", "同学" + i, "同学" + i, 1 + i % 2));
        }
        // The likes are keyed by the same post id "77" that the intent passes as sigActivityId.
        store.assoc.newsLikes.put("77", likers);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikedMemberActivity.class)
                .putExtra("sigActivityId", "77").putExtra("isSigLike", true).putExtra("isFromDiscussion", true);

        LikedMemberActivity screen = Robolectric.buildActivity(LikedMemberActivity.class, intent).setup().get();
        // Only 20 of the 25 arrive. loadedAll stays false because 5 remain for a later page.
        OldScreens.waitUntil(() -> screen.likeUsers.size() == 20);
        assertEquals(20, screen.likeUsers.size());
        assertEquals("同学0", screen.likeUsers.get(0).getUsername());
        assertFalse(screen.loadedAll);

        ListView list = (ListView) screen.findViewById(R.id.liked_member_list);
        // Clicks position 3 with no view, which must open likers.get(3).
        list.performItemClick(null, 3, list.getAdapter().getItemId(3));
        Intent page = OldScreens.awaitNextStarted(screen);
        assertNotNull(page);
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        // The user id travels as a string extra.
        assertEquals(String.valueOf(likers.get(3).userId), page.getStringExtra("OtherUserId"));
    }
}
