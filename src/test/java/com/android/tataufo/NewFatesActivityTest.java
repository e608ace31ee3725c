package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * New-style match cards (T-B3): the screen loads the day's matches from the backend, shows them as
 * cards, and a tap on a card opens that match's homepage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewFatesActivityTest extends OldBackendTest {

    @Test
    public void matchCardsLoadAndACardOpensTheMatchsHomepage() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "gao@campus.example", "小高", 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putInt("verify", 1).commit();
        OldProtocolStore.OldUser her = store.addUser("xu@campus.example", "pw", "小许", "许三", 0);
        her.university = "东海大学";
        OldProtocolStore.OldMatch match = store.addMatch(me, her);

        NewFatesActivity fates = Robolectric.buildActivity(NewFatesActivity.class).setup().get();
        OldScreens.idleFor(1500);

        assertNotNull("no matches loaded", fates.matches);
        assertEquals(View.VISIBLE, fates.todayYuanfenLayout.getVisibility());
        View card = ((ViewGroup) fates.findViewById(R.id.fate_infos_pagers)).getChildAt(0);
        assertEquals("小许", ((TextView) card.findViewById(R.id.ni_name)).getText().toString());
        assertEquals("东海大学", ((TextView) card.findViewById(R.id.school)).getText().toString());

        card.findViewById(R.id.fate_photo).performClick();
        Intent next = OldScreens.awaitNextStarted(fates);
        assertNotNull(next);
        assertEquals(HisHomepageEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(match.matchId, next.getLongExtra("intent_matchid", 0));
        assertEquals(her.userId, next.getLongExtra("intent_pairid", 0));
        assertEquals(me.key, next.getStringExtra("intent_user_key"));
    }
}
