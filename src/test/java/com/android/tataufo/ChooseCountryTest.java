package com.android.tataufo;

import android.app.Activity;
import android.widget.ListView;

import com.android.telvara.ChooseCountryActivity;
import com.android.telvara.model.ContryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a country for the phone prefix (V-F4, ChooseCountryActivity): the list comes from the
 * backend, and the tapped country goes back to the caller as "choosedCountry".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseCountryTest extends OldBackendTest {

    @Test
    public void theTappedCountryIsReturned() throws Exception {
        store.account.countries.add(new String[] {"中国", "+86", ".edu.cn"});
        store.account.countries.add(new String[] {"美国", "+1", ".edu"});
        ChooseCountryActivity choose = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.country_list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        ContryModel chosen = (ContryModel) shadowOf(choose).getResultIntent().getSerializableExtra("choosedCountry");
        assertEquals("+1", chosen.getTelePrefix());
    }
}
