/*
 * Signs a user in and fills the school-mail form. The send button must stay unclickable while the
 * mailbox is only spaces. Sending with a padded name must then finish the screen and record the
 * mailbox joined with the school's domain as the user's edu mail in the profile store.
 */
package com.android.tataufo;

import android.widget.EditText;

import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Identity verification by school mail (step 3/3): a blank mailbox can't be sent; a filled one sends the activation mail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyByEmailActivityTest extends OldBackendTest {

    @Test
    public void theActivationMailGoesToTheSchoolMailbox() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldEventsTest.signedIn(me.userId, "k1");

        VerifyByEmailActivity verify = Robolectric.buildActivity(VerifyByEmailActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.mail_id)).setText("   ");
        ((EditText) verify.findViewById(R.id.school_id)).setText("pku");
        // Three spaces count as blank, so the button is not clickable even with a school filled
        // in.
        assertFalse(verify.findViewById(R.id.activate_mail).isClickable());

        ((EditText) verify.findViewById(R.id.mail_id)).setText(" lin ");
        // The stored mailbox checked below shows that the surrounding spaces are trimmed and that
        // the school code becomes the domain.
        verify.findViewById(R.id.activate_mail).performClick();
        // Waits up to 800 rounds of 25 ms for the screen to finish once the request has gone
        // through.
        for (int i = 0; i < 800 && !verify.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(verify.isFinishing());
        assertEquals("lin@pku.edu.cn", store.profile.eduMails.get(me.userId));
    }
}
