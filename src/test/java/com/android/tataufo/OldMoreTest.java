/*
 * Robolectric tests cover the More tab and its share screen against the same backend stub. They
 * set a user's candy and the share award in the store, build MoreActivity, and follow the intents
 * it starts to rebuild SuggestActivity and ShareActivity. They then check toasts, the feedback and
 * shares lists in store.events, and the result handed back. ShareSDK offers a static shareOutcome
 * that decides whether a share completes or is cancelled, and a list from getSharedPlatforms that
 * shows which platform each button reached.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab: its rows with their words, the user's candy from the backend, the help page,
 * and feedback, which is refused while empty and then posted to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldMoreTest extends OldBackendTest {

    @Test
    public void theMoreTabShowsCandyAndSendsFeedback() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        // The candy and key are set on the stored user, so the 12 on screen must come from the
        // backend.
        me.candy = 12;
        me.key = "k1";
        OldEventsTest.signedIn(me.userId, "k1");

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        TextView candy = (TextView) more.findViewById(R.id.candy_total);
        // Polls for up to 20 s of idle time until the candy figure arrives from the backend.
        for (int i = 0; i < 800 && !"12".equals(candy.getText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("12", candy.getText().toString());

        int[] rows = {R.id.self_info, R.id.myscore, R.id.myAcount, R.id.myShop, R.id.myShare, R.id.myFeedback, R.id.myHelp};
        for (int row : rows) {
            // Each row's first child is its label, and only its being non-empty is checked.
            TextView word = (TextView) ((ViewGroup) more.findViewById(row)).getChildAt(0);
            assertTrue("a row of the More tab has no word", word.getText().length() > 0);
        }
        more.findViewById(R.id.myHelp).performClick();
        assertEquals(UserHelpActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.myFeedback).performClick();
        Intent feedback = shadowOf(more).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), feedback.getComponent().getClassName());

        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, feedback).setup().get();
        // An empty suggestion is refused with a toast, and nothing reaches the store's feedback
        // list.
        suggest.findViewById(R.id.suggest_title).findViewById(R.id.righttext).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertTrue(store.events.feedback.isEmpty());

        ((EditText) suggest.findViewById(R.id.suggestion)).setText("希望能按学校筛选活动");
        suggest.findViewById(R.id.suggest_title).findViewById(R.id.righttext).performClick();
        for (int i = 0; i < 800 && !suggest.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(suggest.isFinishing());
        assertEquals(1, store.events.feedback.size());
        assertEquals("希望能按学校筛选活动", store.events.feedback.get(0).get("message"));
        // The feedback carries the signed-in user's id as a string under userid.
        assertEquals(String.valueOf(me.userId), store.events.feedback.get(0).get("userid"));
    }

    @Test
    public void aMomentsShareEarnsCandyAndACancelledOneDoesNot() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.candy = 3;
        // The user starts at 3 candy and a share earns 2, so a completed share should leave 5.
        store.events.shareAward = 2;
        OldEventsTest.signedIn(me.userId, "k1");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.myShare).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        int[] buttons = {R.id.share_sina, R.id.share_renren, R.id.share_qzone, R.id.share_tencent_weibo, R.id.share_wechat_friends};
        String[] platforms = {SinaWeibo.NAME, Renren.NAME, QZone.NAME, TencentWeibo.NAME, Wechat.NAME};
        // buttons and platforms pair by index, and each tap appends its platform to
        // getSharedPlatforms, so only the last entry is compared.
        for (int i = 0; i < buttons.length; i++) {
            Finger.tap(((ViewGroup) share.findViewById(buttons[i])).getChildAt(0));
            List<String> shared = ShareSDK.getSharedPlatforms();
            assertEquals(platforms[i], shared.get(shared.size() - 1));
        }
        // The short-message button goes through an ACTION_SENDTO intent rather than ShareSDK.
        Finger.tap(((ViewGroup) share.findViewById(R.id.share_short_message)).getChildAt(0));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(share).getNextStartedActivity().getAction());
        // shareOutcome is static, so the finally block puts it back to complete for the tests that
        // follow, even if an assert here fails.
        try {
            ShareSDK.shareOutcome = ShareSDK.OUTCOME_CANCEL;
            Finger.tap(((ViewGroup) share.findViewById(R.id.share_wechat_pengyouquan)).getChildAt(0));
            // A fixed 300 ms gives any backend call time to happen before the test checks that a
            // cancelled share recorded nothing and left the screen open.
            OldScreens.idleFor(300);
            assertTrue(store.events.shares.isEmpty());
            assertEquals(false, share.isFinishing());

            ShareSDK.shareOutcome = ShareSDK.OUTCOME_COMPLETE;
            Finger.tap(((ViewGroup) share.findViewById(R.id.share_wechat_pengyouquan)).getChildAt(0));
            for (int i = 0; i < 800 && !share.isFinishing(); i++) {
                OldScreens.idleFor(25);
            }
        } finally {
            ShareSDK.shareOutcome = ShareSDK.OUTCOME_COMPLETE;
        }
        assertEquals(1, store.events.shares.size());
        assertEquals("5", store.events.shares.get(0).get("type"));
        // 3 + 2 = 5: the completed Moments share added the award to the user's candy in the store.
        assertEquals(5, me.candy);
        assertEquals(ShareActivity.SHARE_SUCCESS, shadowOf(share).getResultCode());
        // The result intent reports the new candy total, 5, under SHARE_RESULT.
        assertEquals(5, shadowOf(share).getResultIntent().getIntExtra(ShareActivity.SHARE_RESULT, 0));
    }
}
