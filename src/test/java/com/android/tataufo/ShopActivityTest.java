/*
 * Gives the user 12 candies and one purchase record for goods "1", signs in, and opens the shop.
 * It waits until that holding has loaded. The candy row must show 12 left, and tapping a row must
 * open the goods detail with that item's name and count.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Browsing the space shop: the holdings come from get_treasure and a row opens the goods detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopActivityTest extends OldBackendTest {

    @Test
    public void holdingsShowAndARowOpensTheDetail() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.candy = 12;
        Map<String, String> ride = new HashMap<String, String>();
        ride.put("userid", String.valueOf(me.userId));
        ride.put("goodid", "1");
        // One purchase row with goodid "1" for this user should show up as one ride ticket held.
        store.events.purchases.add(ride);
        OldEventsTest.signedIn(me.userId, "k1");

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.myListView);
        // The total of myGoods index 1 stays 0 until the holdings have come back from
        // get_treasure.
        for (int i = 0; i < 800 && shop.myGoods.get(1).getTotal() == 0; i++) {
            OldScreens.idleFor(25);
        }
        // The first row's view is built straight from the list's adapter, not taken from laid-out
        // children.
        View candyRow = OldEventsTest.rows(list).getView(0, null, list);
        assertEquals("剩余:12个", ((TextView) candyRow.findViewById(R.id.goods_item_left)).getText().toString());

        // List position 2 is the row whose detail turns out to be the ride ticket, with the 1
        // held.
        list.performItemClick(null, 2, 2);
        Intent detail = OldScreens.awaitNextStarted(shop);
        assertEquals(Goods_detailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("UFO搭乘次票", detail.getStringExtra("goods_name"));
        assertEquals(1, detail.getIntExtra("goods_left_time", 0));
    }
}
