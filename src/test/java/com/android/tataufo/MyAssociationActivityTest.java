/*
 * Seeds one joined and one unjoined association, opens MyAssociationActivity, and checks that only
 * the joined one is listed. It also checks that tapping that row starts AssocDetailActivity with
 * it. The list fills asynchronously, so its row count is waited for before it is asserted.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;

import com.android.telvara.model.Association;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * My associations: the list holds the associations the user has joined, not the others;
 * a row opens that association's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAssociationActivityTest extends OldBackendTest {

    @Test
    public void listsMyAssociationsAndOpensOne() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldAssocStore.Association photo = store.assoc.add("摄影社");
        // Only 摄影社 gets the user as a member and 围棋社 has none, so a list of every association
        // would show two rows.
        photo.members.add(me);
        store.assoc.add("围棋社");

        MyAssociationActivity screen = Robolectric.buildActivity(MyAssociationActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.my_association_list);
        // Footer views count as list items, so they are subtracted: 2 items with one footer give 1
        // row.
        OldScreens.waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals("摄影社", ((Association) list.getItemAtPosition(0)).getName());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = OldScreens.awaitNextStarted(screen);
        assertEquals(AssocDetailActivity.class.getName(), next.getComponent().getClassName());
        // The model's id is a string, so the store's id goes through String.valueOf before the
        // comparison.
        assertEquals(String.valueOf(photo.id), ((Association) next.getSerializableExtra("curAssociation")).getId());
    }
}
