package com.android.tataufo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New-style match cards (T-B3): the screen loads the day's matches from the backend, shows them as
 * cards, and a tap on a card opens that match's homepage; there "换一个" picks another match by a
 * trait (the backend's repick), which the cards then show.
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

    @Test
    public void anotherMatchIsPickedByTheChosenSign() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("gao@campus.example", "secret77", "小高", "高一", 1);
        OldProtocolStore.OldUser her = store.addUser("xu@campus.example", "pw", "小许", "许三", 0);
        her.constellation = "白羊座";
        OldProtocolStore.OldUser other = store.addUser("yu@campus.example", "pw", "小余", "余五", 0);
        other.constellation = "天秤座";
        store.addMatch(me, her);
        OldScreens.signedInThroughLogin("gao@campus.example", "secret77");

        NewFatesActivity fates = Robolectric.buildActivity(NewFatesActivity.class).setup().get();
        OldScreens.idleFor(1500);
        ((ViewGroup) fates.findViewById(R.id.fate_infos_pagers)).getChildAt(0).findViewById(R.id.fate_photo).performClick();
        HisHomepageEditActivity page = Robolectric.buildActivity(HisHomepageEditActivity.class,
                OldScreens.awaitNextStarted(fates)).setup().get();
        OldScreens.idleFor(1500);
        page.chooseAnotherButton.performClick();
        Activity traits = Robolectric.buildActivity(com.android.telvara.ChooseAnotherFateActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        traits.findViewById(R.id.item_02).performClick();
        Activity values = Robolectric.buildActivity(com.android.telvara.ChooseFateItemActivity.class,
                shadowOf(traits).getNextStartedActivity()).setup().get();
        ListView list = (ListView) values.findViewById(R.id.choose_fate_list);
        int libra = java.util.Arrays.asList(values.getResources().getStringArray(R.array.stars_value)).indexOf("天秤座");
        list.performItemClick(null, libra, libra);
        ViewGroup tips = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) tips.getChildAt(tips.getChildCount() - 1)).getChildAt(0).performClick();
        for (int i = 0; i < 200 && !values.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue("the choice was not taken", values.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(values).getResultCode());
        assertEquals(her, store.matchesOf(me, false).get(0).partner);

        NewFatesActivity again = Robolectric.buildActivity(NewFatesActivity.class).setup().get();
        OldScreens.idleFor(1500);
        View card = ((ViewGroup) again.findViewById(R.id.fate_infos_pagers)).getChildAt(0);
        assertEquals("小余", ((TextView) card.findViewById(R.id.ni_name)).getText().toString());
    }
}
