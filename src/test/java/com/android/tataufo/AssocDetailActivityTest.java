package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tataufo.model.SigNewsModel;
import com.android.telvara.AssocCheckInDetailActivity;
import com.android.telvara.SigNewsDetailActivity;
import com.android.telvara.model.Association;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * An association's page (T-F1): its news come from the server; a check-in before joining is
 * refused, a member's is recorded for today, and once checked in the button opens the calendar.
 * A news item opens as the association's news post, with its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssocDetailActivityTest extends OldBackendTest {

    @Test
    public void newsAndCheckIn() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        OldAssocStore.Association club = store.assoc.add("摄影社");
        Map<String, String> news = new HashMap<String, String>();
        news.put("userId", String.valueOf(me.userId));
        news.put("content", "周六外拍，西湖见");
        club.news.add(news);
        Association shown = new Association();
        shown.setId(String.valueOf(club.id));
        shown.setName("摄影社");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssocDetailActivity.class)
                .putExtra("curAssociation", shown);

        AssocDetailActivity screen = Robolectric.buildActivity(AssocDetailActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.association_detail);
        OldScreens.waitUntil(() -> list.getItemAtPosition(list.getHeaderViewsCount()) instanceof SigNewsModel
                && "周六外拍，西湖见".equals(((SigNewsModel) list.getItemAtPosition(list.getHeaderViewsCount())).getContent()));
        assertEquals("周六外拍，西湖见", ((SigNewsModel) list.getItemAtPosition(list.getHeaderViewsCount())).getContent());

        // Not a member (yet): the server refuses the check-in and the button is offered again.
        screen.findViewById(R.id.assocFace_check_in).performClick();
        OldScreens.waitUntil(() -> "签到失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(club.checkIns.get(me.userId));
        assertEquals("签到失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.assoc_check_in),
                ((TextView) screen.findViewById(R.id.assocFace_check_in_txt)).getText().toString());

        club.members.add(me);
        screen.findViewById(R.id.assocFace_check_in).performClick();
        OldScreens.waitUntil(() -> screen.getString(R.string.assoc_check_in_detail).equals(
                ((TextView) screen.findViewById(R.id.assocFace_check_in_txt)).getText().toString()));
        assertNotNull("no check-in recorded", club.checkIns.get(me.userId));
        assertEquals(1, club.checkIns.get(me.userId).size());
        assertEquals(screen.getString(R.string.assoc_check_in_detail),
                ((TextView) screen.findViewById(R.id.assocFace_check_in_txt)).getText().toString());

        screen.findViewById(R.id.assocFace_check_in).performClick();
        Intent next = OldScreens.awaitNextStarted(screen);
        assertEquals(AssocCheckInDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(club.id), next.getStringExtra("assoc_id"));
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
        Association shown = new Association();
        shown.setId(String.valueOf(club.id));
        shown.setName("摄影社");

        AssocDetailActivity screen = Robolectric.buildActivity(AssocDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AssocDetailActivity.class).putExtra("curAssociation", shown)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.association_detail);
        OldScreens.waitUntil(() -> list.getItemAtPosition(list.getHeaderViewsCount()) instanceof SigNewsModel);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = OldScreens.awaitNextStarted(screen);
        assertEquals(SigNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        SigNewsDetailActivity post = Robolectric.buildActivity(SigNewsDetailActivity.class, open).setup().get();
        OldScreens.waitUntil(() -> "周六外拍，西湖见".equals(((TextView) post.findViewById(R.id.poster_words)).getText().toString()));
        assertEquals("周六外拍，西湖见", ((TextView) post.findViewById(R.id.poster_words)).getText().toString());
    }
}
