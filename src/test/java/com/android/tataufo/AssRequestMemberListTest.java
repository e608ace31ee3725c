/*
 * A Robolectric test in which a signed-in admin sees one pending join request and accepts it. The
 * admin then refuses the same request from a second copy of the screen, whose list was loaded
 * before the accept. Both screens are built from one intent, so they load the same association,
 * and the stale copy is what lets the test reach the server's already-handled answer.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * An admin's list of join requests: the pending request is shown with its reason;
 * accepting it makes the applicant a member and empties the list; refusing it afterwards on a
 * list opened before shows the server's answer that it was already handled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssRequestMemberListTest extends OldBackendTest {

    @Test
    public void anAcceptedRequestMakesAMember() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        club.admins.add(me);
        club.applicants.add(su);
        club.reasons.put(su.userId, "喜欢拍照");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssRequestMemberList.class)
                .putExtra("associationId", String.valueOf(club.id));

        // This screen is built first and never refreshed, so its list still holds the request
        // after the request is accepted on the other screen.
        AssRequestMemberList before = Robolectric.buildActivity(AssRequestMemberList.class, intent).setup().get();
        ListView stale = (ListView) before.findViewById(R.id.ass_notice_list);
        AssRequestMemberList screen = Robolectric.buildActivity(AssRequestMemberList.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ass_notice_list);
        // Waits, for at most 800 rounds of idleFor(25), until both lists have loaded.
        for (int i = 0; i < 800 && (list.getCount() == 0 || stale.getCount() == 0); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(1, list.getCount());
        // getView with a null convertView builds a new row for position 0, and the test clicks
        // that row's buttons directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小苏", ((TextView) row.findViewById(R.id.request_name)).getText().toString());
        assertEquals("喜欢拍照", ((TextView) row.findViewById(R.id.request_reason)).getText().toString());

        row.findViewById(R.id.request_accept).performClick();
        // Polls until the accepted request leaves the list.
        for (int i = 0; i < 800 && list.getCount() > 0; i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(club.members.contains(su));
        assertFalse(club.applicants.contains(su));
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_tips).getVisibility());

        // Refusing through the stale list targets a request the server has already resolved; the
        // membership check after the toast shows the refusal did not undo the accept.
        stale.getAdapter().getView(0, null, stale).findViewById(R.id.request_refuse).performClick();
        OldScreens.waitUntil(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该申请已处理", ShadowToast.getTextOfLatestToast());
        assertTrue(club.members.contains(su));
    }
}
