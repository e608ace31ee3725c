/*
 * Tests buying an item from the shop, with a backend this class starts and stops itself rather
 * than inheriting. Before each test a server starts, its command handlers are installed to give
 * the store, and HTTP and HTTPS traffic is routed through it; after the test the routing is
 * removed and the server stops. The test walks from the More tab to the shop, opens an item, buys
 * it, and checks the screen's result, the toast, the backend's purchase record and the remaining
 * candy.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;

import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying goods in the shop, from the More tab's shop entry: a row opens the item, buy posts its
 * goodid and pays its price in candy, and a bought item closes the screen with result 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Goods_detailActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        // Port 0 makes the server take any free port; start returns the server itself.
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        // Teardown runs in reverse order of setup, so both proxies are removed before the server
        // stops.
        OldProtocolTls.stopUsingAsHttpsProxy();
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    @Test
    public void aTicketIsBoughtFromTheMoreTabsShop() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        // With 60 candy and the item's displayed price of 50, the purchase should leave 60 − 50 =
        // 10, as asserted at the end.
        me.candy = 60;
        OldEventsTest.signedIn(me.userId, "k1");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.myShop).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, open).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.myListView);
        // A click at list position 2, with a null view and id 2, opens the item whose goodid the
        // backend later records as "1".
        list.performItemClick(null, 2, 2);
        Goods_detailActivity goods = Robolectric.buildActivity(Goods_detailActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        assertEquals("50X", ((android.widget.TextView) goods.findViewById(R.id.goods_price)).getText().toString());

        goods.findViewById(R.id.goods_buy).performClick();
        // Polls up to 20 s, since the screen finishes only after the backend answers the purchase.
        for (int i = 0; i < 800 && !goods.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(goods.isFinishing());
        assertEquals(1, shadowOf(goods).getResultCode());
        // Runs pending main-thread work before the toast is read.
        OldScreens.idleFor(0);
        assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.events.purchases.size());
        assertEquals("1", store.events.purchases.get(0).get("goodid"));
        assertEquals(String.valueOf(me.userId), store.events.purchases.get(0).get("userid"));
        assertEquals(10, me.candy);
    }
}
