package com.talsavan.telvara.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wizard (intro → name → type → topic → capacity), tapped through by finger, creates a flash room on the
 * server and enters its chat with the room's id; Next stays off while the name is blank.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFlashRoomTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        server = RoomCommands.install(StartCommands.install(new BackendServer())).start(0);
        ServerUrls.setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ButterKnifeClicks.reset();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void createsARoomAndEntersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User me = store.addUser("86", "13800000091", "me", "");
        UserPrefs.setUserId(app, me.id);
        UserPrefs.setUserKey(app, store.signIn(me));
        // the program's start asks for the signed-in user's info (19022), which keeps my name
        Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(ProfileScreens.waitFor(() -> "me".equals(UserPrefs.getLoginName(app))));

        CreateFlashRoomDesActivity des = Robolectric.buildActivity(CreateFlashRoomDesActivity.class).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(des.findViewById(R.id.create_flash_room_des_btn));

        CreateFlashRoomInfoActivity info = next(des, CreateFlashRoomInfoActivity.class);
        EditText name = (EditText) info.findViewById(R.id.create_flash_room_info_name_et);
        Finger.tap(name);
        assertTrue(name.hasFocus());
        name.setText("  ");
        assertFalse(info.findViewById(R.id.create_flash_room_info_next).isEnabled());
        name.setText("读书会");
        EditText about = (EditText) info.findViewById(R.id.create_flash_room_info_des_et);
        Finger.tap(about);
        assertTrue(about.hasFocus());
        about.setText("每周读一本书");
        assertTrue(info.findViewById(R.id.create_flash_room_info_next).isEnabled());
        Finger.tap(info.findViewById(R.id.create_flash_room_info_next));

        CreateFlashRoomTypeActivity type = next(info, CreateFlashRoomTypeActivity.class);
        AdapterView<?> types = (AdapterView<?>) type.findViewById(R.id.create_flash_room_type_lv);
        Finger.tap(types.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a list's row takes its click once it has shown pressed

        CreateFlashRoomTopicActivity topic = next(type, CreateFlashRoomTopicActivity.class);
        AdapterView<?> topics = (AdapterView<?>) topic.findViewById(R.id.create_flash_room_topic_gv);
        Finger.tap(topics.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        CreateFlashRoomMemCountActivity count = next(topic, CreateFlashRoomMemCountActivity.class);
        Finger.tap(count.findViewById(R.id.create_flash_room_mem_neighbour_tv));
        Finger.tap(count.findViewById(R.id.create_flash_room_mem_count_finish));
        for (int i = 0; i < 200 && store.rooms().all().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, store.rooms().all().size());
        RoomCommands.Room room = store.rooms().all().get(0);
        assertEquals("读书会", room.name);
        assertEquals("每周读一本书", room.description);
        assertEquals(1, room.type);
        assertEquals(20, room.capacity);
        assertFalse(room.nearbyVisible);

        // the reply comes after the store has the room, and the chat opens a second after it (the
        // start's permission prompts stay in the started list under it)
        Intent chat = MatchScreens.nextStarted(count, ChatActivity.class);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(room.convId, chat.getStringExtra(Constants.CONVERSATION_ID));
        // the chat knows its room, which its settings ask the server about
        assertEquals(room.id, chat.getIntExtra("ikey_room_id", -1));
        assertTrue(count.isFinishing());

        // Lina joins; the owner's settings, from the chat's settings button, offer to add members
        BackendStore.User lina = store.addUser("86", "13800000092", "Lina", "");
        room.members.add(lina.id);
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(FriendTestViews.findByText(chatScreen.settingBtn, chatScreen.getString(R.string.activity_chat_setting)));
        FlashChatSettingActivity settings = Robolectric.buildActivity(FlashChatSettingActivity.class,
                shadowOf(chatScreen).getNextStartedActivityForResult().intent).setup().get();
        AdapterView<?> members = (AdapterView<?>) settings.findViewById(R.id.online_mem_list);
        for (int i = 0; i < 200 && members.getAdapter().getCount() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, members.getAdapter().getCount());
        // the creator row shows my name beside its title
        assertEquals("me", ((android.widget.TextView) settings.findViewById(R.id.chat_creator_content)).getText().toString());
        ChatSettingRows.assertBeside(settings, R.id.creator_title, R.id.chat_creator_content);
        // the summary I gave in the wizard is the room's summary there
        android.widget.TextView summary = (android.widget.TextView) settings.findViewById(R.id.chat_summary_content);
        assertTrue(ProfileScreens.waitFor(() -> summary.getText().toString().startsWith("每周读一本书")));
    }
}
