/*
 * Signs a user in on a fresh backend and fills the one-screen room form with a blank name, a
 * summary and the fourth type. It answers the capacity screen's request with 20 and checks that
 * Create is not clickable until the name is real. After the tap it waits for the store to hold the
 * room and checks its name, summary, icon path and capacity. It then checks that the chat screen
 * was started with the room's conversation id while the form finishes.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.ProfileScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.RoomCommands;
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

/**
 * The one-screen flash room form (the older sibling of the wizard in CreateFlashRoomTest): name, summary, a type and a
 * capacity picked on the wheel create the room on the server (13011), then its chat opens. Create stays off while the
 * name is blank.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFlashroomActivityTest {

    /**
     * Started per test in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Only the start and room commands are installed.
        server = RoomCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void createsARoomAndEntersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000191", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));

        CreateFlashroomActivity form = Robolectric.buildActivity(CreateFlashroomActivity.class).setup().get();
        View create = form.findViewById(R.id.right_button);
        EditText name = (EditText) form.findViewById(R.id.tv_flashroom_name);
        // Whitespace only, so Create is expected to stay unclickable.
        name.setText("   ");
        ((EditText) form.findViewById(R.id.tv_flashroom_summary)).setText("每周读一本书");
        AdapterView<?> types = (AdapterView<?>) form.findViewById(R.id.gv_flashroom_type);
        // Position and id 3 pick the fourth type, and the icon path asserted later comes with this
        // choice.
        types.performItemClick(null, 3, 3);

        // the capacity comes from the wheel
        form.findViewById(R.id.rl_flashroom_capacity).performClick();
        // The capacity row starts ProfileChangeInfoActivity, which the test answers directly
        // instead of running it.
        Intent wheel = shadowOf(form).getNextStartedActivity();
        assertEquals(ProfileChangeInfoActivity.class.getName(), wheel.getComponent().getClassName());
        // Capacity comes back as the string 20 under key_str_result_1, and the stored room reports
        // it as the number 20.
        shadowOf(form).receiveResult(wheel, Activity.RESULT_OK, new Intent().putExtra("key_str_result_1", "20"));
        // The name is still blank here, so a capacity alone does not make Create clickable.
        assertFalse(create.isClickable());

        name.setText("读书会");
        assertTrue(create.isClickable());
        Finger.tap(create);

        // waitFor returns whether the condition came true, so the assert fails the test on
        // timeout.
        assertTrue(waitFor(() -> !store.rooms().all().isEmpty()));
        RoomCommands.Room room = store.rooms().all().get(0);
        assertEquals("读书会", room.name);
        assertEquals("每周读一本书", room.summary);
        assertEquals("/sys/flashroom/icon_meishi.png", room.iconUrl);
        assertEquals(20, room.capacity);

        // A one-slot array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        final Intent[] chat = new Intent[1];
        // Polls the form's started list until any intent appears, and that first one must be the
        // chat.
        assertTrue(waitFor(() -> (chat[0] = shadowOf(form).getNextStartedActivity()) != null));
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(room.convId, chat[0].getStringExtra(Constants.CONVERSATION_ID));
        assertTrue(form.isFinishing());
    }
}
