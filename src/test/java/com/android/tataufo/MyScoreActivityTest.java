/*
 * Reaches MyScoreActivity the way a user does: FirstActivity, then MainTabActivity, then the More
 * tab. Custom tab shadows let the tab host run real child activities. Two dated scores are stored
 * for the signed-in user, the cost dialog is confirmed, and the first slot is waited for until it
 * shows the newer score. The older score is stored first, so the order on screen proves the screen
 * sorts by date.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.activity.TabHostShadows;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Own score, from the More tab of the tab host the older start opens: on a first visit the screen offers
 * 查看我的评分; after the cost is confirmed it shows the recent scores the backend holds for the user, most recent
 * first; its title's back closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class MyScoreActivityTest extends OldBackendTest {

    // Builds a store score with only its date and its value set.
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
        // Stored oldest first, so a screen that kept the store's order would show 70 in the first
        // slot.
        me.scores.add(score("2026-12-15", 90));

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The tab screen is built from the intent that FirstActivity starts, which is waited for
        // because the start is not immediate.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, OldScreens.awaitNextStarted(first)).setup().get();
        // Tab index 4 is the More tab.
        Finger.tap(tabs.getTabHost().getTabWidget().getChildTabViewAt(4));
        // The tab's content is a child activity of the local activity manager, not a view of the
        // tab screen.
        MoreActivity more = (MoreActivity) tabs.getLocalActivityManager().getCurrentActivity();
        Finger.tap(more.findViewById(R.id.myscore));
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(MyScoreActivity.class.getName(), open.getComponent().getClassName());

        MyScoreActivity screen = Robolectric.buildActivity(MyScoreActivity.class, open).setup().get();
        Finger.tap(screen.findViewById(R.id.look_myscore));
        AlertDialog cost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本次操作要花费5颗星星糖，要继续吗？", shadowOf(cost).getMessage().toString());
        Finger.tap(cost.getButton(DialogInterface.BUTTON_POSITIVE));
        OldScreens.waitUntil(() -> "90分".equals(((TextView) screen.findViewById(R.id.myscore_tvs1)).getText().toString()));

        assertEquals("90分", ((TextView) screen.findViewById(R.id.myscore_tvs1)).getText().toString());
        // Slot 1 pairs the newer date with its 90 and slot 2 holds the older 70.
        assertEquals("2026-12-15", ((TextView) screen.findViewById(R.id.myscore_tv1)).getText().toString());
        assertEquals("70分", ((TextView) screen.findViewById(R.id.myscore_tvs2)).getText().toString());
        assertTrue(screen.findViewById(R.id.myscore_tvs1).isShown());

        Finger.tap(screen.findViewById(R.id.title_left_click));
        // Back on the title bar finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
