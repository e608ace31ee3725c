/*
 * Seeds one logged-in user who belongs to one association, then opens the quit screen with the
 * association's id and name as extras. The quit button brings up a popup, and its choices are
 * found by their label text through the recursive `button` search. The popup is first cancelled
 * and the membership must remain. It is then confirmed, the test polls until the screen finishes,
 * and it checks that the backend dropped the member and that the result code is RESULT_OK.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quitting an association: the quit button asks first; cancelling keeps the membership,
 * confirming ends it on the server and closes the screen with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociationQuitActivityTest extends OldBackendTest {

    @Test
    public void confirmingTheQuitEndsTheMembership() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        me.key = "key-" + me.userId;
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).commit();
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationQuitActivity.class)
                .putExtra("assoc_id", String.valueOf(club.id)).putExtra("assoc_name", club.name);

        AssociationQuitActivity screen = Robolectric.buildActivity(AssociationQuitActivity.class, intent).setup().get();
        screen.findViewById(R.id.quit_the_ass).performClick();
        // The cancel choice is matched against the platform's own cancel label, so the lookup
        // follows the device language.
        button(screen.popup.getContentView(), screen.getString(android.R.string.cancel)).performClick();
        // Asserted right after the click, with no waiting.
        assertTrue(club.members.contains(me));
        // The quit button is clicked again to bring up the popup for the confirming choice.
        screen.findViewById(R.id.quit_the_ass).performClick();
        button(screen.popup.getContentView(), screen.getString(android.R.string.ok)).performClick();
        // Up to 400 rounds of a 50 ms sleep followed by draining the main looper, about 20 s, to
        // let the server reply be handled and the screen finish.
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("still a member", club.members.contains(me));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Depth-first search that returns the first view in pre-order whose text equals `text`, or
     * null when none does; contentEquals compares any CharSequence, so styled text matches too.
     */
    private static View button(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // A view that is not a ViewGroup fails the loop condition at once and is never cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
