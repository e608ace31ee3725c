/*
 * Drives InformationActivity under Robolectric against the fake backend inherited from
 * OldBackendTest, whose store and server every test reads. Each test seeds users and a match in
 * the store and signs in. It then gets a profile, either built from an explicit intent carrying
 * the match id, partner id, own id and key, or from the intent the fates screen started. After
 * waiting for the backend data to show, it taps through and checks the screen, the started
 * intents, and what store and server recorded. Helpers in FatesActivityTest,
 * RegistRealInfoActivityTest and RegistSuccessActivityTest bring the backend and screens into a
 * realistic state first.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A match's profile and the answer to its request: the profile shows the partner's
 * details; when the partner has asked for a connection, "reply ok" accepts it at the backend,
 * which makes the two friends; after a like of one's own the button offers to accept. A poke ("Hey")
 * from the profile opened on the fates tab is priced (getgoodid), paid in candy, reaches the partner as
 * a notice and a push and is counted in the profile's detail, and the profile shows the partner's own
 * photos; its title's back leaves it. Each match's profile shows the partner's age, from the birthday the partner registered with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class InformationActivityTest extends OldBackendTest {

    @Test
    public void afterALikeTheButtonOffersToAccept() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldMatch match = store.addMatch(me, her);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        // intent_istoday is 0 here, against the 1 that the notice-opened cases below pass, so the
        // like button is the path under test.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("intent_matchid", match.matchId).putExtra("intent_pairid", her.userId)
                .putExtra("intent_user_id", me.userId).putExtra("intent_user_key", me.key)
                .putExtra("intent_istoday", 0).putExtra("intent_user_sex", 2);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        // The nickname is filled only once the backend detail has answered, so waiting for it
        // keeps the tap below from hitting a profile that has not loaded.
        OldScreens.waitUntil(() -> "小苏".equals(((TextView) info.findViewById(R.id.tv_nickname)).getText().toString()));
        Finger.tap(info.findViewById(R.id.like_btn));
        // The like starts another screen instead of answering at once; Robolectric does not launch
        // started activities, so the test builds QuestionActivity itself from the recorded intent.
        Intent question = shadowOf(info).getNextStartedActivity();
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class, question).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
        // The answer control is reached by position, as the last child of the content root.
        // Reordering that layout would make this tap land on something else.
        Finger.tap(root.getChildAt(root.getChildCount() - 1));
        // Hands the question screen's result code and intent back to the profile by hand, as
        // onActivityResult would receive them on a device.
        shadowOf(info).receiveResult(question, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        OldScreens.idleFor(300);

        assertEquals("同意连线", info.information_btn_repick.getText().toString());
        OldScreens.waitUntil(() -> !store.pushes.isEmpty());
        // Each push entry is an array whose index 1 holds the recipient's id as a string, so this
        // is her id.
        assertEquals(String.valueOf(her.userId), store.pushes.get(0)[1]); // the like reaches her as a push
        // The push request must not have gone to the server in cleartext.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/android_pushinfo"));
    }

    @Test
    public void aConnectionRequestIsPaidAndAsksWithThePartnersPhotos() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        // Gives me 30 candy, enough for the priced request that the positive dialog button
        // confirms below.
        me.candy = 30;
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldMatch match = store.addMatch(me, her);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        // a match of an earlier day, as the notices open it (intent_istoday 1): 求连线 stands below the details
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("intent_matchid", match.matchId).putExtra("intent_pairid", her.userId)
                .putExtra("intent_user_id", me.userId).putExtra("intent_user_key", me.key)
                .putExtra("intent_istoday", 1).putExtra("intent_user_sex", 2);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> "小苏".equals(((TextView) info.findViewById(R.id.tv_nickname)).getText().toString()));
        Finger.tap(info.information_btn_repick);
        OldScreens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        // awaitNextStarted can come back null, so the check that follows gives a readable message
        // instead of a null pointer.
        Intent question = OldScreens.awaitNextStarted(info);
        assertTrue("nothing opened", question != null);
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        // The question screen receives the partner's photos as a string list extra holding three
        // entries.
        assertEquals(3, question.getStringArrayListExtra("very_friend.photoURLs").size());
    }

    @Test
    public void acceptingTheMatchsRequestMakesThemFriends() throws Exception {
        // Signs in through the FatesActivityTest helper rather than the login screen.
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldMatch match = store.addMatch(me, her);
        // Sets the match up with a request (requestState 1, seeUid set to me). Accepting it is
        // expected to move requestState from 1 to 2.
        match.requestState = 1;
        match.seeUid = me.userId;

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("intent_matchid", match.matchId).putExtra("intent_pairid", her.userId)
                .putExtra("intent_user_id", me.userId).putExtra("intent_user_key", me.key)
                .putExtra("intent_istoday", 0).putExtra("intent_user_sex", 2);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> "小苏".equals(((TextView) info.findViewById(R.id.tv_nickname)).getText().toString()));
        // The assert repeats the wait's condition, so a wait that ended without the nickname fails
        // here.
        assertEquals("小苏", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());

        info.information_btn_repick.performClick();
        // The button turning disabled is taken as the sign that the reply has been handled.
        OldScreens.waitUntil(() -> !info.information_btn_repick.isEnabled());

        assertEquals(2, match.requestState);
        // Both sides must list each other in matchFriends, not only me.
        assertTrue(me.matchFriends.contains(her));
        assertTrue(her.matchFriends.contains(me));
        assertFalse(info.information_btn_repick.isEnabled());
    }

    @Test
    public void acceptingTheRequestFromANoticeTellsThePartnerOverTls() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldMatch match = store.addMatch(me, her);
        match.requestState = 1;
        match.seeUid = me.userId;

        // the match of an earlier day, as the notices open it (intent_istoday 1): the button below the details accepts
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("intent_matchid", match.matchId).putExtra("intent_pairid", her.userId)
                .putExtra("intent_user_id", me.userId).putExtra("intent_user_key", me.key)
                .putExtra("intent_istoday", 1).putExtra("intent_user_sex", 2);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> "小苏".equals(((TextView) info.findViewById(R.id.tv_nickname)).getText().toString()));
        Finger.tap(info.information_btn_repick);
        // Waits for both signs, because the push to her can land after the button has already been
        // disabled.
        OldScreens.waitUntil(() -> !info.information_btn_repick.isEnabled() && !store.pushes.isEmpty());

        assertEquals(2, match.requestState);
        assertTrue(me.matchFriends.contains(her));
        assertEquals(info.getString(R.string.information_connected), info.information_btn_repick.getText().toString());
        // Exactly one push, addressed to her.
        assertEquals(1, store.pushes.size());
        assertEquals(String.valueOf(her.userId), store.pushes.get(0)[1]);
        // Neither the reply nor the push may be sent in cleartext.
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/replyok"));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/android_pushinfo"));
    }

    @Test
    public void eachMatchsProfileShowsThePartnersAge() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        // Taken from the device clock, so the birthdays below follow the year the test runs in.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        for (int age : new int[] {21, 24}) {
            // Each partner starts with empty names, which the registration steps below fill in
            // with the nickname 小苏 plus the age.
            OldProtocolStore.OldUser her = store.addUser("su" + age + "@campus.example", "pw", "", "", 1);
            // A birthday on the first of January of (year minus age) means that, on any day of the
            // current year, she has already turned exactly that age.
            OldScreens.awaitNextStarted(RegistRealInfoActivityTest.sent(her, "pw", "小苏" + age, (year - age) + "-01-01"));
            // Completes the rest of her registration: a height range, a place and photos.
            RegistSuccessActivityTest.withPhotosSent(RegistSuccessActivityTest.filledIn(her, "pw", "170-175cm", "北京 海淀区"));
            store.addMatch(me, her);
        }
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        FatesActivity fates = Robolectric.buildActivity(FatesActivity.class).setup().get();
        ViewGroup cards = (ViewGroup) fates.findViewById(R.id.fate_info_pager);
        // Polls every 25 ms, up to 800 times (about 20 s), until both match cards are in the
        // pager.
        for (int i = 0; i < 800 && cards.getChildCount() < 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, cards.getChildCount());
        for (int c = 0; c < 2; c++) {
            View card = cards.getChildAt(c);
            String name = ((TextView) card.findViewById(R.id.Ni_name)).getText().toString();
            ((android.support.v4.view.ViewPager) cards).setCurrentItem(c, false);
            Finger.tap(card.findViewById(R.id.fate_photo));
            InformationActivity info = Robolectric.buildActivity(InformationActivity.class,
                    OldScreens.awaitNextStarted(fates)).setup().get();
            // Waiting on urls, which fill after the detail, ensures the age is already on screen.
            for (int i = 0; i < 800 && info.urls.isEmpty(); i++) { // the detail, then the avatar, then the album
                OldScreens.idleFor(25);
            }
            assertEquals(name, ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
            // The nickname carries the age after two characters. For example, "小苏21".substring(2)
            // gives "21", which tv_age must show.
            assertEquals(name.substring(2), ((TextView) info.findViewById(R.id.tv_age)).getText().toString());
        }
    }

    @Test
    public void aPokeIsPaidAndReachesThePartner() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        me.candy = 30;
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4×4 PNG built in memory is served both as her avatar and as her one album photo.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The avatar is her _0 image, and the album holds her _1 image.
        her.avatarUrl = "photo/" + her.userId + "_0.png";
        store.putImage("/" + her.avatarUrl, png.toByteArray());
        store.putImage("/photo/" + her.userId + "_1.png", png.toByteArray());
        OldProtocolStore.OldMatch match = store.addMatch(me, her);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        // Opens the fates screen as the tab would, since the poke is tested from a profile reached
        // that way.
        FatesActivity fates = FatesActivityTest.fatesTabFromTheStart();
        OldScreens.waitUntil(() -> {
            View card = ((ViewGroup) fates.findViewById(R.id.fate_info_pager)).getChildAt(0);
            return card != null && "小苏".equals(((TextView) card.findViewById(R.id.Ni_name)).getText().toString());
        });
        Finger.tap(((ViewGroup) fates.findViewById(R.id.fate_info_pager)).getChildAt(0).findViewById(R.id.fate_photo));
        Intent profile = OldScreens.awaitNextStarted(fates);
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, profile).setup().get();
        // Only the _1 photo may appear in urls; the avatar _0 is kept out of the profile's photo
        // list.
        OldScreens.waitUntil(() -> Arrays.asList("http://img.telvara.com/photo/" + her.userId + "_1.png").equals(info.urls));
        assertEquals(Arrays.asList("http://img.telvara.com/photo/" + her.userId + "_1.png"), info.urls);

        Finger.tap(info.poke_btn); // 戳一下, below the partner's details
        // Matches the dialog's message as well, so only the price dialog raised by the poke ends
        // the wait.
        OldScreens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "此次将消耗10颗聊豆，确定要用聊豆吗？".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此次将消耗10颗聊豆，确定要用聊豆吗？", shadowOf(price).getMessage().toString());
        Finger.tap(price.getButton(DialogInterface.BUTTON_POSITIVE));
        // Polls every 25 ms, up to 800 times (about 20 s), until the push has arrived.
        for (int i = 0; i < 800 && store.pushes.isEmpty(); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("发送成功～", ShadowToast.getTextOfLatestToast());
        // 30 candy minus the 10 named in the dialog leaves 20.
        assertEquals(20, me.candy);
        assertEquals(1, store.pokes.size());
        // Index 2 of a poke entry holds the match id.
        assertEquals(match.matchId, store.pokes.get(0)[2]);
        // The push holds the sender id, the recipient id and a text built from the fourth addUser
        // argument, not from the nickname.
        assertEquals(Arrays.asList(String.valueOf(me.userId), String.valueOf(her.userId), "Hey from 林一"),
                Arrays.asList(store.pushes.get(0)));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/getgoodid"));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/poke"));
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/android_pushinfo"));
        // She is sent exactly one offline event, carrying my nickname as senderNickname.
        assertEquals(1, store.events.offline.size());
        assertEquals(her.userId, store.events.offline.get(0).userId);
        assertEquals("4", store.events.offline.get(0).message.get("senderAction"));
        assertEquals("小林", store.events.offline.get(0).message.get("senderNickname"));

        // the title's back (its flying-boat icon) leaves the profile for the boat (no connection asked yet)
        Finger.tap(info.findViewById(R.id.imagebtn_leftbtn_click));
        // Leaving goes to FlyBoatActivity and finishes the profile.
        assertEquals(FlyBoatActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());

        // Reopens the profile from the same intent, so pokelimit comes from a fresh backend detail
        // rather than from local state; one poke must read back as 1.
        InformationActivity again = Robolectric.buildActivity(InformationActivity.class, profile).setup().get();
        OldScreens.waitUntil(() -> again.pokelimit == 1);
        assertEquals("the detail does not count the poke", 1, again.pokelimit);
    }
}
