package com.android.tataufo;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A match's profile and the answer to its request (T-B2): the profile shows the partner's
 * details; when the partner has asked for a connection, "reply ok" accepts it at the backend,
 * which makes the two friends; after a like of one's own the button offers to accept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InformationActivityTest extends OldBackendTest {

    @Test
    public void afterALikeTheButtonOffersToAccept() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldMatch match = store.addMatch(me, her);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("intent_matchid", match.matchId).putExtra("intent_pairid", her.userId)
                .putExtra("intent_user_id", me.userId).putExtra("intent_user_key", me.key)
                .putExtra("intent_istoday", 0).putExtra("intent_user_sex", 2);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        OldScreens.idleFor(1000);
        info.findViewById(R.id.like_btn).performClick();
        Intent question = shadowOf(info).getNextStartedActivity();
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class, question).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        shadowOf(info).receiveResult(question, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        OldScreens.idleFor(300);

        assertEquals("同意连线", info.information_btn_repick.getText().toString());
    }

    @Test
    public void acceptingTheMatchsRequestMakesThemFriends() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        her.age = "21";
        OldProtocolStore.OldMatch match = store.addMatch(me, her);
        match.requestState = 1;
        match.seeUid = me.userId;

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("intent_matchid", match.matchId).putExtra("intent_pairid", her.userId)
                .putExtra("intent_user_id", me.userId).putExtra("intent_user_key", me.key)
                .putExtra("intent_istoday", 0).putExtra("intent_user_sex", 2);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        OldScreens.idleFor(1000);
        assertEquals("小苏", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());

        info.information_btn_repick.performClick();
        OldScreens.idleFor(1000);

        assertEquals(2, match.requestState);
        assertTrue(me.matchFriends.contains(her));
        assertTrue(her.matchFriends.contains(me));
        assertFalse(info.information_btn_repick.isEnabled());
    }
}
