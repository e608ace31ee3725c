/*
 * Tests ChangeCityActivity against the in-memory store, which holds two cities with ids 1 and 2,
 * and a device whose stored match city is the first. Both tests wait for the city array, open the
 * wheel popup from the changecity_change group, pick the second city and confirm through the
 * popup's child 0. The first test picks with setCurrentItem and saves, then checks the store and
 * the preferences. The second picks by dispatched touch events, showing that a tap on a wheel row
 * selects it despite a one-pixel move.
 */
package com.android.tataufo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Match city: the cities come from the backend; saving the unchanged city is refused;
 * a city chosen on the wheel is stored on the backend and on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeCityActivityTest extends OldBackendTest {

    @Test
    public void aChosenCityIsStored() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        // The store and the device both start on the first city, so the first save changes nothing
        // and is refused.
        user.matchCity = "北京";
        store.account.cities.put(1, "北京");
        store.account.cities.put(2, "上海");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putLong("userid", user.userId)
                .putString("userkey", "k-lin").putString("user_match_city", "北京").commit();

        ChangeCityActivity city = Robolectric.buildActivity(ChangeCityActivity.class).setup().get();
        // cities stays null until the list arrives from the backend.
        for (int i = 0; i < 800 && city.cities == null; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, city.cities.length);
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) city.findViewById(R.id.change_city_title);
        title.getRighttext().performClick();
        assertEquals("您没有改变匹配城市", ShadowToast.getTextOfLatestToast());

        Finger.tap(((ViewGroup) city.findViewById(R.id.changecity_change)).getChildAt(0));
        PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) pop.getContentView();
        ((com.android.telvara.widget.WheelView) content.getChildAt(1)).setCurrentItem(1);
        content.getChildAt(0).performClick();
        assertEquals("上海", ((TextView) city.findViewById(R.id.now_city)).getText().toString());

        title.getRighttext().performClick();
        for (int i = 0; i < 800 && !city.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        // Once the screen finishes, both the store user and the preference must hold the new city;
        // the empty default fails if the preference was never written.
        assertTrue(city.isFinishing());
        assertEquals("上海", user.matchCity);
        assertEquals("上海", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_match_city", ""));
    }

    @Test
    public void aCityTappedOnTheWheelIsChosen() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        user.key = "k-lin";
        store.account.cities.put(1, "北京");
        store.account.cities.put(2, "上海");
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-lin").putString("user_match_city", "北京").commit();
        ChangeCityActivity city = Robolectric.buildActivity(ChangeCityActivity.class).setup().get();
        for (int i = 0; i < 800 && city.cities == null; i++) {
            OldScreens.idleFor(25);
        }

        Finger.tap(((ViewGroup) city.findViewById(R.id.changecity_change)).getChildAt(0));
        ViewGroup content = (ViewGroup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // a finger taps 上海, the row under 北京, and trembles a pixel before it lifts
        android.graphics.Rect r = new android.graphics.Rect();
        assertTrue(content.getChildAt(1).getGlobalVisibleRect(r));
        // Touching at 70% of the wheel's height lands below its centre, on the next row; for a
        // wheel 300 px tall with its top at 100, y = 100 + 210 = 310, while the centre is 250.
        float x = r.exactCenterX(), y = r.top + r.height() * 0.7f;
        long now = android.os.SystemClock.uptimeMillis();
        // Events are 40 ms apart: down at 0, move at 40, up at 80. Math.min(i, 1) shifts y by 0
        // for the down and by 1 for the move and the up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Dispatching through the root view sends the events down the popup's own touch path
            // rather than straight to the wheel.
            content.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40 * i, actions[i], x, y + Math.min(i, 1), 0));
        }
        // Confirming copies the tapped city into now_city.
        Finger.tap(content.getChildAt(0));
        assertEquals("上海", ((TextView) city.findViewById(R.id.now_city)).getText().toString());
    }
}
