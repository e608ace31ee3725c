/*
 * Two Robolectric tests reach AssocLevelActivity the way a member does, through
 * AssocDetailActivity's level button, and then check what the level screen shows. The first test
 * seeds two members with one and two check-ins. It checks the level, the total active value, the
 * ranking order and the viewer's own rank. The second seeds a hundred members and a thousand
 * check-ins for one of them, and expects level 5 in both the current and the next level labels.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An association's level (level view), opened from a member's association page: the level reached and the
 * active value come from the server, and the members are ranked by their check-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssocLevelActivityTest extends OldBackendTest {

    @Test
    public void levelAndRanking() throws Exception {
        // The user is created in the store first and then signed in through the login screen.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        club.members.add(her);
        club.checkIns.put(me.userId, Arrays.asList(1700000000L));
        // The second member has two check-ins against the signed-in user's one, so that member
        // ranks higher.
        club.checkIns.put(her.userId, Arrays.asList(1700000000L, 1700086400L));
        // a member's association page: 社团等级 heads the list under the title, clear of the group-chat button
        com.android.telvara.model.Association shown = new com.android.telvara.model.Association();
        shown.setId(String.valueOf(club.id));
        shown.setName("摄影社");
        AssocDetailActivity page = Robolectric.buildActivity(AssocDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AssocDetailActivity.class).putExtra("curAssociation", shown)).setup().get();
        // Waits until permission equals 3 and the group-chat button is shown before asserting
        // anything on the page.
        OldScreens.waitUntil(() -> page.association.getPermission() == 3 && page.findViewById(R.id.group_chat).isShown());
        // Each of the three action buttons must have a picture set.
        for (int id : new int[] { R.id.group_chat, R.id.create_event, R.id.create_news }) {
            assertNotNull("no picture", ((android.widget.ImageView) page.findViewById(id)).getDrawable());
        }
        Finger.tap(page.findViewById(R.id.assocFace_view_level));
        Intent intent = OldScreens.awaitNextStarted(page);
        assertEquals(AssocLevelActivity.class.getName(), intent.getComponent().getClassName());
        // The club id reaches the level screen as the sigId string extra.
        assertEquals(String.valueOf(club.id), intent.getStringExtra("sigId"));

        AssocLevelActivity screen = Robolectric.buildActivity(AssocLevelActivity.class, intent).setup().get();
        // The wait needs both labels: the level prefix followed by 1, and the number prefix
        // followed by "2 " with a trailing space.
        OldScreens.waitUntil(() -> (screen.getString(R.string.level_prefix) + 1).equals(((TextView) screen.findViewById(R.id.cur_lev)).getText().toString())
                && (screen.getString(R.string.number_prefix) + "2 ").equals(((TextView) screen.findViewById(R.id.my_ranking)).getText().toString()));

        assertEquals(screen.getString(R.string.level_prefix) + 1, ((TextView) screen.findViewById(R.id.cur_lev)).getText().toString());
        // The value must end in 3, which matches the club's total of 1 + 2 = 3 check-ins.
        assertTrue(((TextView) screen.findViewById(R.id.assoc_active)).getText().toString().endsWith("3"));
        ListView list = (ListView) screen.findViewById(R.id.member_list);
        // Both members are ranked; the one with two check-ins comes first with an active value of
        // 2, which leaves the signed-in user second.
        assertEquals(2, screen.rankingItems.size());
        assertEquals("小苏", screen.rankingItems.get(0).member.name);
        assertEquals(2, screen.rankingItems.get(0).member.activeValue);
        assertEquals("小林", screen.rankingItems.get(1).member.name);
        assertEquals("the own rank is not shown", screen.getString(R.string.number_prefix) + "2 ",
                ((TextView) screen.findViewById(R.id.my_ranking)).getText().toString());
        assertEquals("the own header is blank", "小林", ((TextView) screen.findViewById(R.id.my_name)).getText().toString());
        // The adapter's count minus its header and footer views must equal the ranking size, so
        // each ranked member has exactly one row.
        assertEquals(screen.rankingItems.size(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void anAssociationAtTheTopLevelShowsIt() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        // Adds 99 more members, making 100 in all with the signed-in user.
        for (int i = 1; i < 100; i++) {
            club.members.add(store.addUser("m" + i + "@campus.example", "pw", "成员" + i, "成员" + i, 2));
        }
        // Creates 1000 check-ins spaced 86400 apart, which is one day in seconds.
        Long[] days = new Long[1000];
        for (int i = 0; i < days.length; i++) {
            days[i] = 1700000000L + i * 86400L;
        }
        club.checkIns.put(me.userId, Arrays.asList(days));
        com.android.telvara.model.Association shown = new com.android.telvara.model.Association();
        shown.setId(String.valueOf(club.id));
        shown.setName("摄影社");
        AssocDetailActivity page = Robolectric.buildActivity(AssocDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AssocDetailActivity.class).putExtra("curAssociation", shown)).setup().get();
        OldScreens.waitUntil(() -> page.association.getPermission() == 3 && page.findViewById(R.id.group_chat).isShown());
        Finger.tap(page.findViewById(R.id.assocFace_view_level));
        Intent intent = OldScreens.awaitNextStarted(page);

        AssocLevelActivity screen = Robolectric.buildActivity(AssocLevelActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> (screen.getString(R.string.level_prefix) + 5).equals(((TextView) screen.findViewById(R.id.cur_lev)).getText().toString()));

        assertEquals(screen.getString(R.string.level_prefix) + 5, ((TextView) screen.findViewById(R.id.cur_lev)).getText().toString());
        // At level 5, the next-level label shows the same level as the current one.
        assertEquals(screen.getString(R.string.level_prefix) + 5, ((TextView) screen.findViewById(R.id.next_lev)).getText().toString());
    }
}
