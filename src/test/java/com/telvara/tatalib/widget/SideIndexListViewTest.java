/*
 * Feeds a list of friends, already grouped by index letter, to a SideIndexListView through an
 * ArrayAdapter. It checks that a touched letter maps to the list position of its first friend, and
 * that a letter no friend has gives -1.
 */
package com.telvara.tatalib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ArrayAdapter;

import com.telvara.tatalib.model.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideIndexListViewTest {

    /**
     * Only the name and index letter are set; the position lookup needs nothing else.
     */
    private static SortModel friend(String name, String letter) {
        SortModel model = new SortModel();
        model.setName(name);
        model.setSortLetters(letter);
        return model;
    }

    @Test
    public void findsTheFirstFriendOfATouchedLetter() {
        Application app = RuntimeEnvironment.getApplication();
        List<SortModel> friends = new ArrayList<>();
        friends.add(friend("official", "@"));
        friends.add(friend("Anna", "A"));
        friends.add(friend("Ben", "B"));
        friends.add(friend("Bo", "B"));
        friends.add(friend("9lives", "#"));

        SideIndexListView view = new SideIndexListView(app);
        view.setListAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, friends), false);

        // Ben at 2 and Bo at 3 both have B, and the first one, position 2, is expected.
        assertEquals(2, view.getPositionForLetter("B"));
        assertEquals(4, view.getPositionForLetter("#"));
        // No friend has Z, so the lookup reports -1 instead of a nearby position.
        assertEquals(-1, view.getPositionForLetter("Z"));
    }
}
