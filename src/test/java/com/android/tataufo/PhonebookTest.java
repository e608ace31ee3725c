/*
 * Covers the phone-book binding screen, which reports bindingStatus in its result intent, and the
 * contacts screen, which reads the device's contacts through a fake provider registered for the
 * contacts authority. Rows are counted through rows(), which drops the list's header wrapper so
 * that only contacts are counted.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.telvara.PhonebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone book: binding opens the contacts screen and reports the new state, unbinding asks first;
 * the contacts screen lists the device's contacts by name, filters them as the search is
 * typed and invites one by SMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhonebookTest {

    @Test
    public void bindingOpensTheContactsAndUnbindingAsksFirst() {
        BindingPhonebookActivity bind = Robolectric.buildActivity(BindingPhonebookActivity.class).setup().get();
        bind.findViewById(R.id.binding_button).performClick();
        // Binding starts the contacts screen and sets an OK result in the same click.
        assertEquals(PhonebookActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The fallback is false, so a missing extra fails the check.
        assertTrue(shadowOf(bind).getResultIntent().getBooleanExtra("bindingStatus", false));

        // Starting with bindingStatus true puts the screen in the bound state, where the button
        // unbinds.
        Intent bound = new Intent().putExtra("bindingStatus", true);
        BindingPhonebookActivity unbind = Robolectric.buildActivity(BindingPhonebookActivity.class, bound).setup().get();
        unbind.findViewById(R.id.binding_button).performClick();
        // Unbinding waits for the dialog instead of finishing at once.
        assertFalse(unbind.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handling run before finishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(unbind.isFinishing());
        // The fallback is true, so only an explicit false passes.
        assertFalse(shadowOf(unbind).getResultIntent().getBooleanExtra("bindingStatus", true));
    }

    @Test
    public void contactsAreListedFilteredAndInvited() throws Exception {
        // Every query to the contacts authority gets these three rows, whatever its URI, selection
        // or order.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The values are placed by position, so they fit only a two-column projection with
                // the number first and the name second.
                MatrixCursor c = new MatrixCursor(projection);
                c.addRow(new Object[]{"13900000002", "韩梅"});
                c.addRow(new Object[]{"13900000001", "李雷"});
                c.addRow(new Object[]{"13900000003", "李雷"});
                return c;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });

        PhonebookActivity book = Robolectric.buildActivity(PhonebookActivity.class).setup().get();
        ListView list = (ListView) book.findViewById(R.id.phonebook_list);
        for (int i = 0; i < 800 && rows(list).getCount() == 0; i++) {
            OldScreens.idleFor(25);
        }
        // Waits up to about 20 seconds, then checks the three contacts shown under two names.
        assertEquals(2, rows(list).getCount());

        ((EditText) book.findViewById(R.id.search_content)).setText("韩");
        // Typing a name fragment narrows the list at once, with no looper run, to the one matching
        // name.
        assertEquals(1, rows(list).getCount());
        // Builds the first filtered row with getView, because the list may not have laid out the
        // new row.
        rows(list).getView(0, null, list).findViewById(R.id.invite_status).performClick();
        Intent sms = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the number of the contact that matched the search.
        assertEquals("smsto:13900000002", sms.getData().toString());
    }

    /**
     * Returns the list's own adapter, unwrapped from any header wrapper, so counts and positions
     * leave out header views.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
