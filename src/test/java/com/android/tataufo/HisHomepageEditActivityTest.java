/*
 * Tests the match homepage's like and repick buttons. The test signs in, creates a match on the
 * backend, and opens HisHomepageEditActivity with the match and user details as intent extras.
 * After waiting for the repick button to show, it clicks like and checks the backend's match
 * record. It then clicks repick and checks that the button is hidden and the request state has not
 * changed.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Acting on a match from its homepage: the page asks whether the match may be repicked
 * (the repick button shows), "喜欢" sends the pair request (the backend records it), and a repick
 * asked for after that is refused (the button stays hidden).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HisHomepageEditActivityTest extends OldBackendTest {

    @Test
    public void likeSendsThePairRequestAndALaterRepickIsRefused() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "he@campus.example", "小何", 1);
        OldProtocolStore.OldUser her = store.addUser("qin@campus.example", "pw", "小秦", "秦四", 0);
        OldProtocolStore.OldMatch match = store.addMatch(me, her);

        // The extras carry the match id, the other user's id as pairid, and the signed-in user's
        // id, key and a sex value of 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisHomepageEditActivity.class)
                .putExtra("intent_matchid", match.matchId).putExtra("intent_pairid", her.userId)
                .putExtra("intent_user_id", me.userId).putExtra("intent_user_key", me.key)
                .putExtra("intent_user_sex", 0);
        HisHomepageEditActivity page = Robolectric.buildActivity(HisHomepageEditActivity.class, intent).setup().get();
        // The repick button appears only after the page's backend check, so the test waits for it.
        OldScreens.waitUntil(() -> page.repickButton.getVisibility() == View.VISIBLE);
        assertEquals("a fresh match may be repicked", View.VISIBLE, page.repickButton.getVisibility());

        page.likeButton.performClick();
        // The like button becomes disabled once the request is handled; the match record then
        // holds request state 1 with seeUid set to her id.
        OldScreens.waitUntil(() -> !page.likeButton.isEnabled());
        assertEquals(1, match.requestState);
        assertEquals(her.userId, match.seeUid);
        assertFalse(page.likeButton.isEnabled());

        page.repickButton.performClick();
        // There is no change to wait for, so the test idles a fixed 1.5 s and then checks that the
        // button is gone and the request state is still 1.
        OldScreens.idleFor(1500);
        assertEquals("a liked match can't be repicked", View.GONE, page.repickButton.getVisibility());
        assertEquals(1, match.requestState);
    }
}
