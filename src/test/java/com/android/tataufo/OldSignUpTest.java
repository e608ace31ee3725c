/*
 * Signs the user in through the login screen, then drives an event detail, the sign-up screen and
 * a stubbed friend chooser to sign up two people, checking the backend store after each step. The
 * event detail is built by hand from the store's event, because the screens read it from an intent
 * extra. The friend chooser is never run: its result is handed back directly to the sign-up
 * screen. After the sign-up screen finishes, a second detail screen for the same event loads the
 * group sign-up from the backend and cancels it.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.GridView;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.AttendeeDetail;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing up for an event with a friend, from the long-pressed sign-up of the event detail:
 * both are added as applicants of the event, the detail shows them as one group, and its cancel
 * takes the group's sign-up back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldSignUpTest extends OldBackendTest {

    @Test
    public void aUserSignsUpTogetherWithAFriend() throws Exception {
        // Only the first user's id and the friend's id are used later, to check who ended up as an
        // applicant.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldProtocolStore.OldUser friend = store.addUser("zhou@campus.example", "secret88", "小周", "周二", 1);
        // Throws if signing in does not open the tab host, so later requests run as the first
        // user.
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        // The event is owned by person 2001, who is not the signed-in user.
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1900003600L);
        com.android.telvara.model.EventDetail shown = new com.android.telvara.model.EventDetail();
        shown.setPk(dinner.pk);
        shown.setTitle(dinner.title);
        shown.setBegin_time(dinner.beginTime);
        shown.setOwnner(new AttendeeDetail());
        shown.getOwnner().setId(2001);
        com.android.telvara.InvitationDetailActivity detail = Robolectric.buildActivity(
                com.android.telvara.InvitationDetailActivity.class, new Intent().putExtra("eventDetail", shown)).setup().get();
        // A long press, not a tap, opens the sign-up screen, and it opens it for a result, which
        // is why getNextStartedActivityForResult is used.
        detail.findViewById(R.id.sign_up).performLongClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        Intent open = asked.intent;
        assertEquals(SignUpActivity.class.getName(), open.getComponent().getClassName());

        // Built from the same intent, so the sign-up screen gets the extras the detail screen put
        // there.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, open).setup().get();
        signUp.findViewById(R.id.sign_with_friend_layout).performClick();
        Intent ask = shadowOf(signUp).getNextStartedActivity();
        assertEquals(SingupFriendChooser.class.getName(), ask.getComponent().getClassName());
        ActivityFriend zhou = new ActivityFriend();
        zhou.setUserid(friend.userId);
        zhou.setPhotourl("zhou.jpg");
        ArrayList<ActivityFriend> chosen = new ArrayList<ActivityFriend>();
        chosen.add(zhou);
        shadowOf(signUp).receiveResult(ask, 0, new Intent().putExtra("friendChooser", chosen));
        // The grid holds the one chosen friend.
        assertEquals(1, ((GridView) signUp.findViewById(R.id.attend_photo)).getAdapter().getCount());

        // The confirm button is the right-hand text of the screen's title bar.
        signUp.findViewById(R.id.sign_up_title).findViewById(R.id.righttext).performClick();
        // Waits up to about 20 seconds for the screen to finish after the backend answers.
        for (int i = 0; i < 800 && !signUp.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, dinner.attendees.size());
        // Applicants are stored in order: the signed-in user first, then the friend.
        assertEquals(me.userId, dinner.attendees.get(0).id);
        assertEquals(friend.userId, dinner.attendees.get(1).id);
        // The result handed back to the detail screen carries both applicants.
        assertEquals(2, ((ArrayList<?>) shadowOf(signUp).getResultIntent().getSerializableExtra("attendDetail")).size());

        // the detail, opened again, loads the two as one group sign-up, and its cancel takes both back
        com.android.telvara.InvitationDetailActivity again = Robolectric.buildActivity(
                com.android.telvara.InvitationDetailActivity.class, new Intent().putExtra("eventDetail", shown)).setup().get();
        com.android.tataufo.widget.TwoPieceView signup = (com.android.tataufo.widget.TwoPieceView) again.findViewById(R.id.signup);
        // The fresh detail screen loads the sign-up from the backend, so the label changes only
        // once that answer arrives.
        for (int i = 0; i < 800 && !"2人已报名".equals(signup.getViewText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("2人已报名", signup.getViewText().toString());
        again.findViewById(R.id.sign_up).performLongClick();
        // The cancel entry is in the popup opened by the long press; the confirm dialog that
        // follows has to be accepted before anything is sent.
        OldEventsTest.popupView(R.id.invitation_more_cancel).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the label goes back to the plain sign-up text.
        for (int i = 0; i < 800 && !"报名".equals(signup.getViewText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        // Cancelling the group sign-up removes both applicants, not only the signed-in user.
        assertEquals(0, dinner.attendees.size());
    }
}
