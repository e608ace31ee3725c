/*
 * Builds several ReRegisterActivity instances side by side and uses isFinishing to check which
 * ones each action closes. The earliest instance stands in for the rest of the app's screens.
 */
package com.android.telvara;

import com.android.tataufo.Application;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The pre-registration notice: back closes only the notice; "完成" closes every screen of
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReRegisterActivityTest {

    @Test
    public void doneClosesEveryScreenAndBackOnlyTheNotice() {
        ReRegisterActivity earlier = Robolectric.buildActivity(ReRegisterActivity.class).setup().get();
        ReRegisterActivity notice = Robolectric.buildActivity(ReRegisterActivity.class).setup().get();

        // Calling back directly closes only this instance.
        notice.back(null);
        assertTrue(notice.isFinishing());
        assertFalse(earlier.isFinishing());

        // A third instance gets "完成" pressed through its title widget's right text. The earlier
        // instance finishing too shows that the action reaches other screens.
        ReRegisterActivity again = Robolectric.buildActivity(ReRegisterActivity.class).setup().get();
        ((MyCustomButtonTitleWidget) again.findViewById(R.id.reregist_title)).getRighttext().performClick();
        assertTrue(again.isFinishing());
        assertTrue(earlier.isFinishing());
    }
}
