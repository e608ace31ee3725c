package com.android.tataufo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

/**
 * Own score (T-B5): after the cost is confirmed, the screen shows the recent scores the
 * backend holds for the user, most recent first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyScoreActivityTest extends OldBackendTest {

    private static OldProtocolStore.OldScore score(String day, int value) {
        OldProtocolStore.OldScore s = new OldProtocolStore.OldScore();
        s.addtime = day;
        s.score = value;
        return s;
    }

    @Test
    public void confirmedScoreViewShowsRecentScores() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        me.scores.add(score("2026-12-14", 70));
        me.scores.add(score("2026-12-15", 90));
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstScore", false).commit();

        MyScoreActivity screen = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OldScreens.waitUntil(() -> "90分".equals(((TextView) screen.findViewById(R.id.myscore_tvs1)).getText().toString()));

        assertEquals("90分", ((TextView) screen.findViewById(R.id.myscore_tvs1)).getText().toString());
        assertEquals("2026-12-15", ((TextView) screen.findViewById(R.id.myscore_tv1)).getText().toString());
        assertEquals("70分", ((TextView) screen.findViewById(R.id.myscore_tvs2)).getText().toString());
    }
}
