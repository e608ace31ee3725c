package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

/**
 * An association's level (T-F3, level view): the level reached and the active value come from the
 * server, and the members are ranked by their check-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssocLevelActivityTest extends OldBackendTest {

    @Test
    public void levelAndRanking() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        club.members.add(her);
        club.checkIns.put(me.userId, Arrays.asList(1700000000L));
        club.checkIns.put(her.userId, Arrays.asList(1700000000L, 1700086400L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssocLevelActivity.class)
                .putExtra("sigId", String.valueOf(club.id));

        AssocLevelActivity screen = Robolectric.buildActivity(AssocLevelActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> (screen.getString(R.string.level_prefix) + 1).equals(((TextView) screen.findViewById(R.id.cur_lev)).getText().toString())
                && (screen.getString(R.string.number_prefix) + "2 ").equals(((TextView) screen.findViewById(R.id.my_ranking)).getText().toString()));

        assertEquals(screen.getString(R.string.level_prefix) + 1, ((TextView) screen.findViewById(R.id.cur_lev)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.assoc_active)).getText().toString().endsWith("3"));
        ListView list = (ListView) screen.findViewById(R.id.member_list);
        assertEquals(2, screen.rankingItems.size());
        assertEquals("小苏", screen.rankingItems.get(0).member.name);
        assertEquals(2, screen.rankingItems.get(0).member.activeValue);
        assertEquals("小林", screen.rankingItems.get(1).member.name);
        assertEquals("the own rank is not shown", screen.getString(R.string.number_prefix) + "2 ",
                ((TextView) screen.findViewById(R.id.my_ranking)).getText().toString());
        assertEquals("the own header is blank", "小林", ((TextView) screen.findViewById(R.id.my_name)).getText().toString());
        assertEquals(screen.rankingItems.size(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
