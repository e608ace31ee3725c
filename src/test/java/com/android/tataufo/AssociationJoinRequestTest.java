/*
 * Covers both sides of a join request against the in-memory store: ApplyToJoinActivity sends a
 * request with a reason, and AssociationCancelRequest withdraws one. Each test signs a user in
 * through FatesActivityTest.signedIn, creates a club, and passes only the club id as the
 * associationId string extra. The checks read the club's applicants and reasons straight from the
 * store, after waiting for the screen to finish or for an expected toast.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;

import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking to join an association, or withdrawing the request: an empty reason is refused on
 * the device, a reason sends the request; withdrawing without a pending request shows the
 * server's refusal, with one the request is gone and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociationJoinRequestTest extends OldBackendTest {

    @Test
    public void aReasonSendsTheRequest() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyToJoinActivity.class)
                .putExtra("associationId", String.valueOf(club.id));

        ApplyToJoinActivity screen = Robolectric.buildActivity(ApplyToJoinActivity.class, intent).setup().get();
        // No reason has been typed yet, so this first tap must be refused by the toast.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) screen.findViewById(R.id.why_join)).setText("喜欢拍照");
        screen.findViewById(R.id.submit_button).performClick();
        OldScreens.waitUntil(() -> screen.isFinishing());
        // The request is recorded twice: as an applicant entry, and as a reason keyed by the
        // user's id.
        assertTrue(club.applicants.contains(me));
        assertEquals("喜欢拍照", club.reasons.get(me.userId));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPendingRequestIsWithdrawn() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationCancelRequest.class)
                .putExtra("associationId", String.valueOf(club.id));

        AssociationCancelRequest screen = Robolectric.buildActivity(AssociationCancelRequest.class, intent).setup().get();
        // The club has no applicants yet, so the server's refusal arrives as a toast; the wait
        // polls until that exact text is the latest toast.
        screen.findViewById(R.id.quit_the_ass).performClick();
        OldScreens.waitUntil(() -> "没有待处理的加入申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有待处理的加入申请", ShadowToast.getTextOfLatestToast());
        // A refused withdrawal leaves the screen open.
        assertFalse(screen.isFinishing());

        // Adding the applicant straight into the store gives the same tap a pending request to
        // find.
        club.applicants.add(me);
        screen.findViewById(R.id.quit_the_ass).performClick();
        OldScreens.waitUntil(() -> screen.isFinishing());
        // Emptiness is the full check because this user was the only applicant.
        assertTrue("the request is still pending", club.applicants.isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
