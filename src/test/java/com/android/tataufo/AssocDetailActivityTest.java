/*
 * Three Robolectric tests drive AssocDetailActivity against the test backend's association store.
 * Each test seeds the store and opens the page with an Association model whose id and name match
 * the stored club. It then waits with OldScreens.waitUntil for the page's loads before asserting
 * on views, toasts and started intents. Screens that the page starts are built by hand from the
 * captured intent, and a result is returned with receiveResult, because Robolectric does not run a
 * started activity on its own.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tataufo.model.SigNewsModel;
import com.android.telvara.AssocCheckInDetailActivity;
import com.android.telvara.SigNewsDetailActivity;
import com.android.telvara.model.Association;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An association's page: its news come from the server; a check-in before joining is
 * refused, a member's is recorded for today, and once checked in the button opens the calendar.
 * A news item opens as the association's news post, with its text. A non-member applies with 申请加入社团 and
 * withdraws the request from the title bar's more button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssocDetailActivityTest extends OldBackendTest {

    @Test
    public void newsAndCheckIn() throws Exception {
        // FatesActivityTest.signedIn seeds a user who is already signed in; the other tests sign
        // in through the login screen instead.
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        // A news entry is a map of string fields, and its userId links the post to its author.
        Map<String, String> news = new HashMap<String, String>();
        news.put("userId", String.valueOf(me.userId));
        news.put("content", "周六外拍，西湖见");
        club.news.add(news);
        // The model passed as the extra carries the stored club's id as a string, along with the
        // club's name.
        Association shown = new Association();
        shown.setId(String.valueOf(club.id));
        shown.setName("摄影社");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssocDetailActivity.class)
                .putExtra("curAssociation", shown);

        AssocDetailActivity screen = Robolectric.buildActivity(AssocDetailActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.association_detail);
        // The first item after the header views is the first news entry, and the wait ends only
        // once it is a SigNewsModel holding the seeded text.
        OldScreens.waitUntil(() -> list.getItemAtPosition(list.getHeaderViewsCount()) instanceof SigNewsModel
                && "周六外拍，西湖见".equals(((SigNewsModel) list.getItemAtPosition(list.getHeaderViewsCount())).getContent()));
        assertEquals("周六外拍，西湖见", ((SigNewsModel) list.getItemAtPosition(list.getHeaderViewsCount())).getContent());

        // Not a member (yet): the server refuses the check-in and the button is offered again.
        screen.findViewById(R.id.assocFace_check_in).performClick();
        OldScreens.waitUntil(() -> "签到失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is stored for the user, and the button's text goes back to the plain check-in
        // label.
        assertNull(club.checkIns.get(me.userId));
        assertEquals("签到失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.assoc_check_in),
                ((TextView) screen.findViewById(R.id.assocFace_check_in_txt)).getText().toString());

        // Making the user a member on the store is enough for the next click to succeed; the page
        // is not reopened.
        club.members.add(me);
        screen.findViewById(R.id.assocFace_check_in).performClick();
        OldScreens.waitUntil(() -> screen.getString(R.string.assoc_check_in_detail).equals(
                ((TextView) screen.findViewById(R.id.assocFace_check_in_txt)).getText().toString()));
        assertNotNull("no check-in recorded", club.checkIns.get(me.userId));
        // Exactly one check-in is recorded, so the refused attempt left nothing behind.
        assertEquals(1, club.checkIns.get(me.userId).size());
        assertEquals(screen.getString(R.string.assoc_check_in_detail),
                ((TextView) screen.findViewById(R.id.assocFace_check_in_txt)).getText().toString());

        // Once the user has checked in, the same button opens AssocCheckInDetailActivity and
        // passes the club id as assoc_id.
        screen.findViewById(R.id.assocFace_check_in).performClick();
        Intent next = OldScreens.awaitNextStarted(screen);
        assertEquals(AssocCheckInDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(club.id), next.getStringExtra("assoc_id"));
    }

    @Test
    public void aNonMemberAppliesToJoinThenWithdraws() throws Exception {
        // The user is added but joins nothing; the test waits for permission -1 and a visible
        // apply button before tapping.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        AssocDetailActivity screen = pageOf(club);
        TextView apply = (TextView) screen.findViewById(R.id.apply_to_join);
        OldScreens.waitUntil(() -> screen.association.getPermission() == -1 && apply.isShown());

        // 申请加入社团, on the approved association's page, opens the form; a reason sends the request
        assertEquals(screen.getString(R.string.apply_to_join_sig), apply.getText().toString());
        Finger.tap(apply);
        // The form is started for a result, and its intent is captured so the form can be built
        // and its result returned to this page.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ask.intent, shadowOf(screen).getNextStartedActivity()); // the same start, off the list of all starts
        // The form is built from a copy of the captured intent.
        ApplyToJoinActivity form = Robolectric.buildActivity(ApplyToJoinActivity.class, new Intent(ask.intent)).setup().get();
        ((EditText) form.findViewById(R.id.why_join)).setText("喜欢拍照");
        Finger.tap(form.findViewById(R.id.submit_button));
        OldScreens.waitUntil(() -> form.isFinishing());
        assertTrue(club.applicants.contains(me));
        // Delivers the form's result code and data to the page by hand, as a real activity stack
        // would.
        shadowOf(screen).receiveResult(ask.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("已申请，等待团长通过", apply.getText().toString()); // the page the form returns to shows it at once

        // the page opened again shows the request pending; the title bar's more button offers 取消申请, which withdraws it
        AssocDetailActivity again = pageOf(club);
        TextView pending = (TextView) again.findViewById(R.id.apply_to_join);
        // The pending text here has to come from this new page's own load, not from state kept by
        // the first page.
        OldScreens.waitUntil(() -> "已申请，等待团长通过".equals(pending.getText().toString()));
        assertEquals("已申请，等待团长通过", pending.getText().toString());
        // The more button is found inside the title bar view by its id.
        Finger.tap(again.findViewById(R.id.association_detail_title).findViewById(R.id.btn_rightbtn));
        ListView items = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        assertEquals("取消申请", ((TextView) items.getChildAt(0)).getText().toString());
        OldScreens.tapRow(items.getChildAt(0)); // a list acts on a tap once its row has shown pressed
        // Choosing the first row starts AssociationCancelRequest, which is built from that intent
        // and confirmed with quit_the_ass.
        Intent cancel = OldScreens.awaitNextStarted(again);
        assertEquals(AssociationCancelRequest.class.getName(), cancel.getComponent().getClassName());
        AssociationCancelRequest withdraw = Robolectric.buildActivity(AssociationCancelRequest.class, cancel).setup().get();
        Finger.tap(withdraw.findViewById(R.id.quit_the_ass));
        OldScreens.waitUntil(() -> withdraw.isFinishing());
        // An empty applicant list shows that the withdrawal reached the backend.
        assertTrue("the request is still pending", club.applicants.isEmpty());
    }

    @Test
    public void aNewsItemOpensAsANewsPost() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 1);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        Map<String, String> news = new HashMap<String, String>();
        news.put("userId", String.valueOf(me.userId));
        news.put("content", "周六外拍，西湖见");
        club.news.add(news);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        AssocDetailActivity screen = pageOf(club);
        ListView list = (ListView) screen.findViewById(R.id.association_detail);
        OldScreens.waitUntil(() -> list.getItemAtPosition(list.getHeaderViewsCount()) instanceof SigNewsModel);
        // Clicks the first news item at the header count, passing 0 as the item id.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = OldScreens.awaitNextStarted(screen);
        assertEquals(SigNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The post screen is built from the intent the page started, and it must show the news
        // text in poster_words.
        SigNewsDetailActivity post = Robolectric.buildActivity(SigNewsDetailActivity.class, open).setup().get();
        OldScreens.waitUntil(() -> "周六外拍，西湖见".equals(((TextView) post.findViewById(R.id.poster_words)).getText().toString()));
        assertEquals("周六外拍，西湖见", ((TextView) post.findViewById(R.id.poster_words)).getText().toString());
    }

    /** The association's page, opened as its list opens it. */
    private static AssocDetailActivity pageOf(OldAssocStore.Association club) {
        // Only the id, as a string, and the name are set on the model.
        Association shown = new Association();
        shown.setId(String.valueOf(club.id));
        shown.setName(club.name);
        return Robolectric.buildActivity(AssocDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AssocDetailActivity.class).putExtra("curAssociation", shown)).setup().get();
    }
}
