/*
 * Robolectric tests of the expression library and its search, against a local backend with the
 * start and expression commands installed. Each test signs in a fresh user, seeds public
 * expressions and polls the main looper until the library list holds them. The first test follows
 * the find entry into the search screen, cancels one instance, then searches by a typed word in
 * another and checks that the tag box gives way to the result grid. The second test taps an
 * expression to open its preview and then taps empty list space, which must start nothing.
 */
package com.talsavan.telvara.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ExpressionCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expression library shows the public expressions the server holds, and leads on to the
 * expression search, which offers the library's tags and finds expressions by the words typed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionMainActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Reset before each test, as the other ButterKnife screen tests in this package do in
        // their own setUp.
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = ExpressionCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browsesTheExpressionLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000051", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // Three public expressions, one for each word in the library.
        store.expressions().add("cat", "http://127.0.0.1/faces/cat.gif", "猫");
        store.expressions().add("dog", "http://127.0.0.1/faces/dog.gif", "狗");
        store.expressions().add("smile", "http://127.0.0.1/faces/smile.gif", "笑");

        ExpressionMainActivity activity = Robolectric.buildActivity(ExpressionMainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_expression);
        // Polls for up to 200 rounds of 100 ms each, idling the main looper until the three items
        // have arrived.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // The hint for an empty library stays hidden once there are expressions.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_hint_not_expression).getVisibility());

        // The find entry is located by its label text inside its container, then tapped.
        Finger.tap(FriendTestViews.findByText(activity.findViewById(R.id.rl_find_expression), activity.getString(R.string.activity_expression_main_find)));
        Intent toList = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressionListActivity.class.getName(), toList.getComponent().getClassName());
        // with nothing typed, the search's Cancel closes it
        ExpressionListActivity search = Robolectric.buildActivity(ExpressionListActivity.class, toList).setup().get();
        Finger.tap(search.findViewById(R.id.tv_finish));
        assertTrue(search.isFinishing());

        // the search offers the library's tags in its tag box; words typed and searched show the grid in its place
        ExpressionListActivity find = Robolectric.buildActivity(ExpressionListActivity.class, toList).setup().get();
        ViewGroup tags = (ViewGroup) find.findViewById(R.id.fl_expression_tag);
        for (int i = 0; i < 200 && tags.getChildCount() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, tags.getChildCount());
        // scrolledTo brings the first tag into view, and a true visible rect means part of it is
        // on screen.
        assertTrue(Finger.scrolledTo(tags.getChildAt(0)).getGlobalVisibleRect(new android.graphics.Rect()));
        EditText field = (EditText) find.findViewById(R.id.et_find);
        Finger.tap(field);
        assertTrue(field.hasFocus());
        field.setText("猫");
        // With words typed, the same button runs the search instead of cancelling it.
        Finger.tap(find.findViewById(R.id.tv_finish));
        RecyclerView grid = (RecyclerView) find.findViewById(R.id.rv_expression);
        // Polls until exactly one result remains: only 猫 matches the typed word.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, find.findViewById(R.id.ll_tag).getVisibility());
    }

    @Test
    public void aTapOpensTheTappedExpressionAndATapBelowTheLastOpensNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000052", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // Two expressions, which the following comment says fill the first row.
        store.expressions().add("cat", "http://127.0.0.1/faces/cat.gif", "猫");
        store.expressions().add("dog", "http://127.0.0.1/faces/dog.gif", "狗");

        ExpressionMainActivity activity = Robolectric.buildActivity(ExpressionMainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_expression);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // a tap on an expression opens its preview
        Finger.tap(list.getChildAt(0));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewEmotionActivity.class.getName(), preview.getComponent().getClassName());
        // the two expressions fill the first row; the middle of the list is empty space
        Finger.tap(list);
        // getNextStartedActivity removes the intent it returns, so the preview started above is
        // already gone and null means the second tap started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
