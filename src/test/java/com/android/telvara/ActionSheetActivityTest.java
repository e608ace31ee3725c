/*
 * Opens the action sheet with page 60 and iscomm false, checks which rows are shown, clicks the
 * third row and reads the result back. It then opens the sheet with page 7 and expects it to
 * finish as soon as it is set up.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom action sheet: page 60 offers reply and report and returns the clicked row's
 * id, the pinned ids that the event detail reads (textView1 reply, textView3 report); an unknown
 * page closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.android.tataufo.Application.class)
public class ActionSheetActivityTest {

    @Test
    public void theReplyAndReportSheetReturnsThePinnedIdOfTheChosenRow() {
        // Page 60 is the reply-and-report sheet, and iscomm is passed in so that it can be checked
        // unchanged in the result.
        Intent open = new Intent().putExtra("bbs_action_page", 60).putExtra("iscomm", false);
        ActionSheetActivity sheet = Robolectric.buildActivity(ActionSheetActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.textView1).getVisibility());
        // textView2 is hidden on this page, so only the other rows are offered.
        assertEquals(View.GONE, sheet.findViewById(R.id.textView2).getVisibility());

        sheet.findViewById(R.id.textView3).performClick();

        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        Intent result = shadowOf(sheet).getResultIntent();
        // The returned extra is compared with a fixed integer, and textView1's generated id with
        // another, so both checks fail if the generated resource ids change.
        assertEquals(2131493088, result.getIntExtra("bbs_action_return_data", 0));
        assertEquals(false, result.getBooleanExtra("iscomm", true));
        assertEquals(2131493084, R.id.textView1);

        // A page value the sheet does not handle makes it finish right after setup.
        ActionSheetActivity unknown = Robolectric.buildActivity(ActionSheetActivity.class,
                new Intent().putExtra("bbs_action_page", 7)).setup().get();
        assertTrue(unknown.isFinishing());
    }
}
