package com.android.tataufo;

import android.content.Intent;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 星星糖 (T-H1): the count the server keeps for the user is shown, and buying goes through the
 * payment screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XxTangActivityTest extends OldBackendTest {

    @Test
    public void theCandyCountComesFromTheServer() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        me.candy = 12;

        XxTangActivity screen = Robolectric.buildActivity(XxTangActivity.class).setup().get();
        TextView count = (TextView) screen.findViewById(R.id.xxt_num);
        for (int i = 0; i < 800 && !"剩余12颗".equals(count.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("剩余12颗", count.getText().toString());

        screen.findViewById(R.id.buy_xxt).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(XxPayActivity.class.getName(), pay.getComponent().getClassName());
    }
}
