package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Today's matches (T-B1): the home tab asks the backend for the day's match, shows its card,
 * keeps the answer on the device, and a tap on the card opens the match's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FatesActivityTest extends OldBackendTest {

    /** A signed-in user on this device (the session FatesActivity and the other screens read). */
    public static OldProtocolStore.OldUser signedIn(OldProtocolStore store, String email, String name, int sex) {
        OldProtocolStore.OldUser me = store.addUser(email, "secret77", name, name, sex);
        me.key = "key-" + me.userId;
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).putString("username", name)
                .commit();
        return me;
    }

    @Test
    public void todaysMatchIsShownKeptAndOpensItsProfile() throws Exception {
        OldProtocolStore.OldUser me = signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        her.university = "江南大学";
        her.constellation = "天秤座";
        OldProtocolStore.OldMatch match = store.addMatch(me, her);

        FatesActivity fates = Robolectric.buildActivity(FatesActivity.class).setup().get();
        OldScreens.waitUntil(() -> {
            View first = ((ViewGroup) fates.findViewById(R.id.fate_info_pager)).getChildAt(0);
            return first != null && "小苏".equals(((TextView) first.findViewById(R.id.Ni_name)).getText().toString());
        });

        View card = ((ViewGroup) fates.findViewById(R.id.fate_info_pager)).getChildAt(0);
        assertEquals("小苏", ((TextView) card.findViewById(R.id.Ni_name)).getText().toString());
        assertEquals("江南大学", ((TextView) card.findViewById(R.id.school)).getText().toString());
        File kept = new File(fates.getFilesDir(), "yuanfen.data");
        assertTrue("the answer is not kept on the device", kept.exists());

        card.findViewById(R.id.fate_photo).performClick();
        Intent next = OldScreens.awaitNextStarted(fates);
        assertNotNull(next);
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(match.matchId, next.getLongExtra("intent_matchid", 0));
        assertEquals(her.userId, next.getLongExtra("intent_pairid", 0));
    }
}
