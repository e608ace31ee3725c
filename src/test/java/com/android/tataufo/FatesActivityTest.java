package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.activity.TabHostShadows;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Today's matches, the tab host's first tab as the older start opens it: the tab asks the backend for the
 * day's match, shows its card, keeps the answer on the device, and a tap on the card opens the match's profile.
 * When the backend can't be reached and nothing is kept yet, the tab offers its notices, 登录 and 注册.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
        TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class FatesActivityTest extends OldBackendTest {

    /** A signed-in user on this device (the session FatesActivity and the other screens read). */
    public static OldProtocolStore.OldUser signedIn(OldProtocolStore store, String email, String name, int sex) {
        OldProtocolStore.OldUser me = store.addUser(email, "secret77", name, name, sex);
        me.key = "key-" + me.userId;
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).putString("username", name)
                .commit();
        return me;
    }

    /** The tab host as the older start opens it (FirstActivity, then MainTabActivity), on its first tab, today's matches. */
    static FatesActivity fatesTabFromTheStart() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, OldScreens.awaitNextStarted(first)).setup().get();
        return (FatesActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void todaysMatchIsShownKeptAndOpensItsProfile() throws Exception {
        OldProtocolStore.OldUser me = signedIn(store, "lin@campus.example", "小林", 1);
        OldProtocolStore.OldUser her = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        her.university = "江南大学";
        her.constellation = "天秤座";
        OldProtocolStore.OldMatch match = store.addMatch(me, her);

        FatesActivity fates = fatesTabFromTheStart();
        OldScreens.waitUntil(() -> {
            View first = ((ViewGroup) fates.findViewById(R.id.fate_info_pager)).getChildAt(0);
            return first != null && "小苏".equals(((TextView) first.findViewById(R.id.Ni_name)).getText().toString());
        });

        View card = ((ViewGroup) fates.findViewById(R.id.fate_info_pager)).getChildAt(0);
        assertEquals("小苏", ((TextView) card.findViewById(R.id.Ni_name)).getText().toString());
        assertEquals("江南大学", ((TextView) card.findViewById(R.id.school)).getText().toString());
        File kept = new File(fates.getFilesDir(), "yuanfen.data");
        assertTrue("the answer is not kept on the device", kept.exists());
        assertFalse(OldScreens.sentInTheClear(server, "/mobile/data/today/"));
        assertFalse("a weekly icon shows with no weekly list", fates.findViewById(R.id.wpf_icon0).isShown());

        Finger.tap(card.findViewById(R.id.fate_photo)); // the card's photo, shown before her portrait arrives
        Intent next = OldScreens.awaitNextStarted(fates);
        assertNotNull(next);
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(match.matchId, next.getLongExtra("intent_matchid", 0));
        assertEquals(her.userId, next.getLongExtra("intent_pairid", 0));
    }

    /** A finger pulls the tab down from the top of this view, far enough to ask for a refresh, and lets go. */
    static void pullDown(View from) {
        Rect r = new Rect();
        assertTrue(from.getGlobalVisibleRect(r));
        View window = from.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.top + 1, 0));
        for (int y = r.top + 11; y < r.top + 400; y += 10) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + y - r.top, MotionEvent.ACTION_MOVE, r.exactCenterX(), y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, r.exactCenterX(), r.top + 400, 0));
    }

    @Test
    public void aPullToRefreshOnADayWithAMatchFinishes() throws Exception {
        OldProtocolStore.OldUser me = signedIn(store, "lin@campus.example", "小林", 1);
        store.addMatch(me, store.addUser("su@campus.example", "pw", "小苏", "苏二", 2));

        FatesActivity fates = fatesTabFromTheStart();
        View notices = fates.findViewById(R.id.notice_pager); // no notices today: a finger there moves the tab
        assertTrue(OldScreens.waitUntil(notices::isShown));
        pullDown(notices);

        // the refresh header, the scroll view's first row
        TextView header = (TextView) ((ViewGroup) ((ViewGroup) fates.findViewById(R.id.overScrollView)).getChildAt(0)).getChildAt(0);
        assertEquals("正在刷新...", header.getText().toString());
        assertTrue("the refresh never finishes", OldScreens.waitUntil(() -> !header.isShown()));
    }

    @Test
    public void aDayWithoutAMatchShowsTheBanner() throws Exception {
        signedIn(store, "lin@campus.example", "小林", 1); // no match today

        FatesActivity fates = fatesTabFromTheStart();
        assertTrue("the tab shows nothing", OldScreens.waitUntil(fates.findViewById(R.id.error_banner)::isShown));
    }

    @Test
    public void offlineAfterADayWithoutAMatchTheTabStillOpens() throws Exception {
        signedIn(store, "lin@campus.example", "小林", 1); // no match today
        File kept = new File(fatesTabFromTheStart().getFilesDir(), "yuanfen.data");
        OldScreens.waitUntil(kept::exists);
        server.stop();

        FatesActivity fates = fatesTabFromTheStart();
        assertTrue(OldScreens.waitUntil(fates.findViewById(R.id.error_banner)::isShown));
    }

    @Test
    public void theNoticeCarouselMovesOnEveryFiveSeconds() throws Exception {
        OldProtocolStore.OldUser me = signedIn(store, "lin@campus.example", "小林", 1);
        store.addMatch(me, store.addUser("su@campus.example", "pw", "小苏", "苏二", 2));
        store.notices.add(new String[] {"新学期活动", "news", "notice/1.png", "http://www.datingapp.example/n/1"});
        store.notices.add(new String[] {"校园讲座", "news", "notice/2.png", "http://www.datingapp.example/n/2"});

        FatesActivity fates = fatesTabFromTheStart();
        android.support.v4.view.ViewPager notices = (android.support.v4.view.ViewPager) fates.findViewById(R.id.notice_pager);
        assertTrue("the notices are not shown", OldScreens.waitUntil(() -> notices.getAdapter() != null));
        assertEquals(0, notices.getCurrentItem());

        // the carousel moves on every five seconds from the tab's start: the second notice, then the third
        for (int i = 0; i < 480 && notices.getCurrentItem() != 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("the carousel stopped", 2, notices.getCurrentItem());
    }

    @Test
    public void offlineTheTabOffersNoticesSignInAndSignUp() throws Exception {
        server.stop(); // a new user's device, with no network: the backend answers nothing

        FatesActivity fates = fatesTabFromTheStart();
        View buttons = fates.findViewById(R.id.unloadButtons);
        OldScreens.waitUntil(buttons::isShown);
        assertTrue("the sign-in and sign-up buttons do not show", buttons.isShown());

        Finger.tap(fates.findViewById(R.id.notice_message));
        assertEquals(com.android.telvara.NoticeActivity.class.getName(),
                shadowOf(fates).getNextStartedActivity().getComponent().getClassName());

        // 登录 puts the buttons away and shows the guide (the code opens no screen there)
        Finger.tap(fates.findViewById(R.id.onloadbtn));
        assertFalse(buttons.isShown());
        assertTrue(fates.findViewById(R.id.guide_viewpager).isShown());

        // 注册, on the tab as the start opens it again, opens the sign-up entry, whose 登录 opens sign-in
        FatesActivity again = fatesTabFromTheStart();
        OldScreens.waitUntil(again.findViewById(R.id.unloadButtons)::isShown);
        Finger.tap(again.findViewById(R.id.onregistbtn));
        Intent signUp = shadowOf(again).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), signUp.getComponent().getClassName());
        UserRegisterActivity entry = Robolectric.buildActivity(UserRegisterActivity.class, signUp).setup().get();
        ViewGroup column = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        Finger.tap(column.getChildAt(column.getChildCount() - 1)); // its 登录
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
