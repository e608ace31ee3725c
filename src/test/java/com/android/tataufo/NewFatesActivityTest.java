/*
 * Two tests on NewFatesActivity. The first loads a stored match, checks its card, the extras
 * passed to HisHomepageEditActivity and the news button. The second repicks the match by one trait
 * after another. Both wait until the pager's first child shows the expected nickname, because
 * cards are filled only after the backend answers. In the second test four candidates get
 * different profile fields, so each trait value chosen fits exactly one of them, and after each
 * repick the store's first match is checked.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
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
 * New-style match cards: the screen loads the day's matches from the backend, shows them as
 * cards, and a tap on a card opens that match's homepage (the create button the news editor); there "换一个" picks another match by a
 * trait (the backend's repick: an age range from the birthday, a height range, the same city, as saved or given while registering),
 * which the cards then show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewFatesActivityTest extends OldBackendTest {

    @Test
    public void matchCardsLoadAndACardOpensTheMatchsHomepage() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "gao@campus.example", "小高", 1);
        // Sets the verify flag to 1 in the preferences, on top of the sign-in done by signedIn.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putInt("verify", 1).commit();
        OldProtocolStore.OldUser her = store.addUser("xu@campus.example", "pw", "小许", "许三", 0);
        her.university = "东海大学";
        OldProtocolStore.OldMatch match = store.addMatch(me, her);

        NewFatesActivity fates = Robolectric.buildActivity(NewFatesActivity.class).setup().get();
        OldScreens.waitUntil(() -> {
            View first = ((ViewGroup) fates.findViewById(R.id.fate_infos_pagers)).getChildAt(0);
            // The pager's first child is null until cards are added, hence the null check.
            return first != null && "小许".equals(((TextView) first.findViewById(R.id.ni_name)).getText().toString());
        });

        assertNotNull("no matches loaded", fates.matches);
        assertEquals(View.VISIBLE, fates.todayYuanfenLayout.getVisibility());
        View card = ((ViewGroup) fates.findViewById(R.id.fate_infos_pagers)).getChildAt(0);
        assertEquals("小许", ((TextView) card.findViewById(R.id.ni_name)).getText().toString());
        assertEquals("东海大学", ((TextView) card.findViewById(R.id.school)).getText().toString());

        // (the finger's tap on a card is the next test's way in; in full CI runs this second tap missed at times)
        card.findViewById(R.id.fate_photo).performClick();
        Intent next = OldScreens.awaitNextStarted(fates);
        assertNotNull(next);
        assertEquals(HisHomepageEditActivity.class.getName(), next.getComponent().getClassName());
        // The homepage gets the match id, the partner's user id and the signed-in user's key.
        assertEquals(match.matchId, next.getLongExtra("intent_matchid", 0));
        assertEquals(her.userId, next.getLongExtra("intent_pairid", 0));
        assertEquals(me.key, next.getStringExtra("intent_user_key"));

        // the create button shows its picture; a tap on it opens the news editor
        assertNotNull(((android.widget.ImageView) fates.findViewById(R.id.create_my_news)).getDrawable());
        Finger.tap(fates.findViewById(R.id.create_my_news));
        // The editor is started for a result, so it is looked up among activities started for a
        // result.
        assertEquals(com.android.telvara.CreateMyNewsActivity.class.getName(),
                shadowOf(fates).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anotherMatchIsPickedByTheChosenAgeHeightAndHometown() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("gao@campus.example", "secret77", "小高", "高一", 1);
        OldProtocolStore.OldUser her = store.addUser("xu@campus.example", "pw", "小许", "许三", 0);
        OldProtocolStore.OldUser tall = store.addUser("zhu@campus.example", "pw", "小朱", "朱四", 0);
        OldProtocolStore.OldUser yu = store.addUser("yu@campus.example", "pw", "小余", "余五", 0);
        OldProtocolStore.OldUser ye = store.addUser("ye@campus.example", "pw", "小叶", "叶六", 0);
        // The signed-in user lives in 浙江 杭州, the city that 同城 compares against.
        profile(me, "province", "浙江", "city", "杭州");
        // tall is 175cm and lives in 宁波, the same province but another city, so tall fits neither
        // height range tested nor 同城.
        profile(tall, "height", "175cm", "province", "浙江", "city", "宁波");
        // Born on January 1 twenty-four years back, yu is 24 for the whole current year, inside
        // 23-26, and at 155cm yu is also below 160.
        profile(yu, "height", "155cm", "birthday", (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 24) + "-01-01");
        // ye registers with 190cm以上 and 浙江 杭州, so ye fits both 180cm以上 and 同城.
        RegistSuccessActivityTest.withPhotosSent(RegistSuccessActivityTest.filledIn(ye, "pw", "190cm以上", "浙江 杭州"));
        // her is the first match and has no saved profile, so she fits none of the traits.
        store.addMatch(me, her);
        OldScreens.signedInThroughLogin("gao@campus.example", "secret77");

        NewFatesActivity fates = Robolectric.buildActivity(NewFatesActivity.class).setup().get();
        OldScreens.waitUntil(() -> {
            View first = ((ViewGroup) fates.findViewById(R.id.fate_infos_pagers)).getChildAt(0);
            return first != null && "小许".equals(((TextView) first.findViewById(R.id.ni_name)).getText().toString());
        });
        Finger.tap(((ViewGroup) fates.findViewById(R.id.fate_infos_pagers)).getChildAt(0).findViewById(R.id.fate_photo));
        HisHomepageEditActivity page = Robolectric.buildActivity(HisHomepageEditActivity.class,
                OldScreens.awaitNextStarted(fates)).setup().get();
        // idleFor(1500) lets the homepage load before 换一个 is used.
        OldScreens.idleFor(1500);
        repickBy(page, R.id.item_00, R.array.ages_value, "23-26岁");
        // After each repick the first match must be the one candidate that fits: age gives yu,
        // 180cm以上 gives ye, 160cm以下 gives yu, and 同城 gives ye.
        assertEquals(yu, store.matchesOf(me, true).get(0).partner);
        repickBy(page, R.id.item_01, R.array.heights_value, "180cm以上");
        assertEquals(ye, store.matchesOf(me, true).get(0).partner);
        repickBy(page, R.id.item_01, R.array.heights_value, "160cm以下");
        assertEquals(yu, store.matchesOf(me, true).get(0).partner);
        repickBy(page, R.id.item_10, R.array.hometowns_value, "同城");
        assertEquals(ye, store.matchesOf(me, true).get(0).partner);

        // A fresh fates screen must show the last repick.
        NewFatesActivity again = Robolectric.buildActivity(NewFatesActivity.class).setup().get();
        OldScreens.waitUntil(() -> {
            View first = ((ViewGroup) again.findViewById(R.id.fate_infos_pagers)).getChildAt(0);
            return first != null && "小叶".equals(((TextView) first.findViewById(R.id.ni_name)).getText().toString());
        });
        View card = ((ViewGroup) again.findViewById(R.id.fate_infos_pagers)).getChildAt(0);
        assertEquals("小叶", ((TextView) card.findViewById(R.id.ni_name)).getText().toString());
    }

    /** The profile fields a user saved (update_profile), as name, value pairs. */
    private void profile(OldProtocolStore.OldUser u, String... pairs) {
        java.util.Map<String, String> fields = new java.util.HashMap<String, String>();
        // Values alternate name then value; an odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put(pairs[i], pairs[i + 1]);
        }
        // The new map replaces any fields the user had in the store.
        store.profile.fields.put(u.userId, fields);
    }

    /** "换一个" from the match's homepage: the trait, then its value, confirmed in the tips popup. */
    private static void repickBy(HisHomepageEditActivity page, int trait, int values, String value) throws Exception {
        // Goes through three steps: the trait list, then the value list, then the tips popup.
        page.chooseAnotherButton.performClick();
        Activity traits = Robolectric.buildActivity(com.android.telvara.ChooseAnotherFateActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        traits.findViewById(trait).performClick();
        Activity choose = Robolectric.buildActivity(com.android.telvara.ChooseFateItemActivity.class,
                shadowOf(traits).getNextStartedActivity()).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.choose_fate_list);
        // The row position is the value's index in the resource array, so the list must follow the
        // array's order.
        int at = java.util.Arrays.asList(choose.getResources().getStringArray(values)).indexOf(value);
        // No item view is passed, and the position doubles as the row id.
        list.performItemClick(null, at, at);
        ViewGroup tips = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) tips.getChildAt(tips.getChildCount() - 1)).getChildAt(0).performClick();
        // At most 800 rounds of idleFor(25) are allowed for the value screen to finish, and it
        // must finish with RESULT_OK.
        for (int i = 0; i < 800 && !choose.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue("the choice was not taken", choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
    }
}
