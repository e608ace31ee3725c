package com.android.tataufo;

import android.content.Intent;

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

/** Buying goods in the shop (T-H1): the item is shown, buy posts its goodid and a bought item closes the screen with result 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Goods_detailActivityTest {

    private BackendServer server;
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        OldProtocolTls.stopUsingAsHttpsProxy();
        server.stop();
    }

    @Test
    public void aTicketIsBought() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        OldEventsTest.signedIn(me.userId, "k1");
        Goods_detailActivity goods = Robolectric.buildActivity(Goods_detailActivity.class, new Intent()
                .putExtra(Goods_detailActivity.GOODS_NAME, "UFO次票").putExtra(Goods_detailActivity.GOODS_PRICE, 30)
                .putExtra(Goods_detailActivity.GOODS_USER_ID, me.userId).putExtra(Goods_detailActivity.GOODS_LEFT_TIME, 2)
                .putExtra(Goods_detailActivity.GOODS_PHOTO_ID, R.drawable.goods_ufodate_1)).setup().get();
        assertEquals("30X", ((android.widget.TextView) goods.findViewById(R.id.goods_price)).getText().toString());

        goods.findViewById(R.id.goods_buy).performClick();
        for (int i = 0; i < 200 && !goods.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(goods.isFinishing());
        assertEquals(1, shadowOf(goods).getResultCode());
        OldScreens.idleFor(0);
        assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.events.purchases.size());
        assertEquals("1", store.events.purchases.get(0).get("goodid"));
        assertEquals(String.valueOf(me.userId), store.events.purchases.get(0).get("userid"));
    }
}
