package com.android.tataufo;

import android.content.Intent;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 星星糖: the count the server keeps for the user is shown, buying goes through the
 * payment screen, and the ways to get candy end in 分享.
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

        // how to get candy: the long explanation scrolls, 分享 stays under it in the window
        Finger.tap(screen.findViewById(R.id.xxt_get_intro));
        Intent ways = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareMethodsActivity.class.getName(), ways.getComponent().getClassName());
        ShareMethodsActivity methods = Robolectric.buildActivity(ShareMethodsActivity.class, ways).setup().get();
        Finger.tap(methods.findViewById(R.id.share_methods));
        assertEquals(ShareActivity.class.getName(), shadowOf(methods).getNextStartedActivity().getComponent().getClassName());
    }
}
