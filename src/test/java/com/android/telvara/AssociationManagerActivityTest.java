/*
 * Builds an association on the backend with three members, two of them admins, logs the first user
 * in, and drives the admin screen through one removal and one addition. The association is seeded
 * into `store`, a field inherited from the base class, and the assertions read the same objects
 * back after the screen has talked to the server. Order matters: the add entry is only clicked
 * after a removal frees a slot. The member select screen is built by hand from the intent the
 * admin screen recorded, and its result is handed back with receiveResult.
 */
package com.android.telvara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing an association's admins: with two admins the add entry is hidden; removing one
 * ends that role on the server, and a member picked on the select screen becomes an admin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociationManagerActivityTest extends OldBackendTest {

    /**
     * Polls up to 400 times, sleeping 50 ms and then draining the main looper so that replies
     * posted back to the main thread get handled; after about 20 s it returns without failing and
     * leaves the following assertion to report it.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anAdminIsReplaced() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "小林", 1);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        OldProtocolStore.OldUser wang = store.addUser("wang@campus.example", "pw", "小王", "王三", 1);
        // The same id and key go to the backend user and to the "userinfo" preferences, so the
        // app's saved login and the backend agree.
        me.key = "key-" + me.userId;
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).commit();
        final OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        club.members.add(su);
        club.members.add(wang);
        // Only me and su are admins and wang stays a plain member; the select list waited for
        // below has two rows, which fits su, by then no longer an admin, and wang.
        club.admins.add(me);
        club.admins.add(su);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssociationManagerActivity.class)
                .putExtra("associationId", String.valueOf(club.id));
        final AssociationManagerActivity screen = Robolectric.buildActivity(AssociationManagerActivity.class, intent).setup().get();
        final TextView info = (TextView) screen.findViewById(R.id.ass_mem_info);
        // The screen loads its admin list in the background, so the count is polled before
        // anything is asserted.
        waitFor(() -> screen.members.size() == 2);
        // The header reads "(2/2)" here and "(1/2)" after one removal, so the first figure follows
        // the admin count while the second stays fixed.
        assertEquals("管理员 (2/2)", info.getText().toString());
        assertFalse(screen.addButton.isShown());

        // The server's order for the two admins is not assumed; su's row is found by user id.
        int suRow = screen.members.get(0).getUserid() == su.userId ? 0 : 1;
        // The row view comes straight from the adapter rather than from laid-out list children;
        // its remove control opens a confirmation dialog, and the dialog's positive button sends
        // the removal.
        screen.adapter.getView(suRow, null, screen.listView).findViewById(R.id.manager_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.members.size() == 1);
        assertFalse(club.admins.contains(su));
        assertEquals("管理员 (1/2)", info.getText().toString());

        // With a slot free, the add entry starts the select screen for a result; Robolectric
        // records that intent instead of launching it.
        screen.addButton.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        final AssociationMemberSelectActivity select = Robolectric.buildActivity(AssociationMemberSelectActivity.class, pick).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.member_select_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        int wangRow = select.members.get(0).getUserid() == wang.userId ? 0 : 1;
        // The row index serves as both position and id.
        list.performItemClick(null, wangRow, wangRow);
        // The select screen finishes only after the pick is handled, so once it is finishing,
        // wang's admin role can be checked on the backend.
        waitFor(select::isFinishing);
        assertTrue(club.admins.contains(wang));
        // The select screen's result is passed back by hand, and the header returns to 2/2.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("管理员 (2/2)", info.getText().toString());
    }
}
