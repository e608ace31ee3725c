/*
 * Exercises the associations flow against the in-memory store. The first test seeds two categories
 * and three associations, opens the first category from the grid and checks the user's tab. It
 * then switches to the second tab, opens its row and checks that the detail offers to apply. The
 * second test goes from the main screen to create, picks a tag and checks that the tags return to
 * the create screen. The helpers next and idleFor poll the main looper with real sleeps, so
 * replies from other threads get delivered.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.tataufo.Application;
import com.android.tataufo.AssocDetailActivity;
import com.android.tataufo.EditTagActivity;
import com.android.tataufo.FatesActivityTest;
import com.android.tataufo.OldBackendTest;
import com.android.tataufo.OldScreens;
import com.android.telvara.model.Association;
import com.android.telvara.model.AssociationCategory;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.telvara.tatalib.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing associations: the categories grid opens a category's list, whose first tab holds
 * the user's associations and the second those with room to join; a row opens the association's
 * page, where a non-member is offered to apply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociationMainActivityTest extends OldBackendTest {

    @Test
    public void categoryListAndDetail() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        // Category 1 holds 摄影社, where the user is a member, and 合唱团, where they are not. 篮球队 in
        // category 2 stays out of the first category's lists.
        store.assoc.categories.put(1, "文艺");
        store.assoc.categories.put(2, "体育");
        OldAssocStore.Association photo = store.assoc.add("摄影社");
        photo.members.add(me);
        photo.category = 1;
        OldAssocStore.Association choir = store.assoc.add("合唱团");
        choir.category = 1;
        store.assoc.add("篮球队").category = 2;

        AssociationMainActivity main = Robolectric.buildActivity(AssociationMainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.organ_grid);
        // The grid fills once both categories arrive from the store.
        OldScreens.waitUntil(() -> grid.getCount() == 2);
        assertEquals(2, grid.getCount());
        // Grid position 0 is category 1, 文艺, as the extra checked below shows.
        grid.performItemClick(null, 0, 0);
        Intent toList = next(main);
        assertEquals(AssociationListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("文艺", ((AssociationCategory) toList.getSerializableExtra("currentCate")).getName());

        AssociationListActivity list = Robolectric.buildActivity(AssociationListActivity.class, toList).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.associationList);
        // Adapter position 1 holds the first association, so position 0 is not an association row.
        // The wait also needs tab 0's list to hold exactly the user's one association.
        OldScreens.waitUntil(() -> rows.getAdapter().getItem(1) instanceof Association && list.associationsTab0.size() == 1);
        assertEquals("摄影社", ((Association) rows.getAdapter().getItem(1)).getName());
        assertEquals(1, list.associationsTab0.size());

        ((RadioButton) list.findViewById(R.id.radio_button2)).setChecked(true);
        // The second tab lists only 合唱团, the one category-1 association without the user.
        OldScreens.waitUntil(() -> list.associationsTab1.size() == 1);
        assertEquals(1, list.associationsTab1.size());
        // Clicks row 1 with position and id both 1, which opens 合唱团's detail.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent toDetail = next(list);
        assertEquals(AssocDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        AssocDetailActivity detail = Robolectric.buildActivity(AssocDetailActivity.class, toDetail).setup().get();
        // The detail's title and apply button are both filled from its reply, so the wait checks
        // them together.
        OldScreens.waitUntil(() -> "合唱团".equals(((TextView) detail.findViewById(R.id.title_text)).getText().toString())
                && detail.getString(R.string.apply_to_join_sig).equals(((TextView) detail.findViewById(R.id.apply_to_join)).getText().toString()));
        assertEquals("合唱团", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals(detail.getString(R.string.apply_to_join_sig),
                ((TextView) detail.findViewById(R.id.apply_to_join)).getText().toString());

        // back on the first tab, the list shows that tab's association again
        Finger.tap(list.findViewById(R.id.radio_button1));
        // Tapping the first tab again puts 摄影社 back at position 1, so the adapter follows
        // whichever tab is checked.
        assertEquals("摄影社", ((Association) rows.getAdapter().getItem(1)).getName());
    }

    @Test
    public void tagsPickedOnTheCreateScreenAreTheAssociations() throws Exception {
        OldProtocolStore.OldUser me = FatesActivityTest.signedIn(store, "lin@campus.example", "小林", 1);
        store.assoc.categories.put(1, "文艺");
        AssociationMainActivity main = Robolectric.buildActivity(AssociationMainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.organ_grid);
        // Waits until the categories have loaded before using the create button.
        for (int i = 0; i < 800 && grid.getCount() == 0; i++) {
            idleFor(25);
        }
        main.findViewById(R.id.assoc_main_create).performClick();
        CreateAssocActivity create = Robolectric.buildActivity(CreateAssocActivity.class, next(main)).setup().get();

        create.findViewById(R.id.add_tag_parent).performClick();
        Intent toTags = next(create);
        EditTagActivity edit = Robolectric.buildActivity(EditTagActivity.class, toTags).setup().get();
        FlowLayout common = (FlowLayout) edit.findViewById(R.id.tag_common);
        ((CheckBox) common.getChildAt(6)).performClick();
        // The common tag at index 6 is 摄影.
        assertEquals("摄影", ((CheckBox) common.getChildAt(6)).getText().toString());
        // The right text confirms the tags, and the loop waits up to 800 rounds for the edit
        // screen to finish.
        edit.findViewById(R.id.righttext).performClick();
        for (int i = 0; i < 800 && !edit.isFinishing(); i++) {
            idleFor(25);
        }
        // the association's tags come back to the create screen, not into the user's own profile
        assertNull(store.profile.savedTags.get(me.userId));
        // Hands the edit screen's result to the create screen as the reply to its request for
        // tags.
        shadowOf(create).receiveResult(toTags, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        create.findViewById(R.id.add_tag_parent).performClick();
        // Opening the tag editor again from the create screen starts with 摄影 checked, so the
        // create screen passes on the tags it received.
        EditTagActivity again = Robolectric.buildActivity(EditTagActivity.class, next(create)).setup().get();
        assertTrue(((CheckBox) ((FlowLayout) again.findViewById(R.id.tag_common)).getChildAt(6)).isChecked());
    }

    /**
     * Returns the next started activity, idling the main looper and sleeping 25 ms between tries.
     * After 800 tries, about 20 s, it returns null, and the caller's next use of the intent fails.
     */
    private static Intent next(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Waits in real time and idles the main looper every 25 ms, so work on other threads can post
     * back. The last pass may run past the end by up to one sleep.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
