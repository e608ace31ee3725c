/*
 * Runs a chat message from one user to another through MultipleItemAdapter and checks which holder
 * shows it. Each test has a second user send the message in a new conversation and catches the
 * delivered ImTypeMessageEvent on the default EventBus. It then binds that message as the
 * adapter's only item and inspects the holder's views. The instance registers with EventBus before
 * each test and unregisters after, so the received and clicks lists only fill while a test runs.
 * JUnit builds a new instance for each test, so both lists start empty every time.
 */
package com.avoscloud.leanchatlib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.event.ImageAndVideoItemClickEvent;
import com.avoscloud.leanchatlib.view.ChatVoiceView;
import com.avoscloud.leanchatlib.viewholder.ChatItemAudioHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemHolder;
import com.avoscloud.leanchatlib.viewholder.ChatItemImageHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultipleItemAdapterTest {

    /**
     * Every ImTypeMessageEvent posted while registered; sendAndReceive expects exactly one, so a
     * second delivery in the same test fails its size check.
     */
    private final List<ImTypeMessageEvent> received = new ArrayList<>();
    /**
     * Image or video taps posted by the bound holder; the image test expects one entry after its
     * single performClick.
     */
    private final List<ImageAndVideoItemClickEvent> clicks = new ArrayList<>();

    @Subscribe
    public void onEvent(ImTypeMessageEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onEvent(ImageAndVideoItemClickEvent event) {
        clicks.add(event);
    }

    @Before
    public void register() {
        // Registration has to happen before sendAndReceive runs, otherwise the delivered message
        // is never recorded and its size check fails.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default EventBus is shared across tests, so unregistering stops this instance from
        // collecting events once its test is over.
        EventBus.getDefault().unregister(this);
    }

    /** The other user sends the message in a new conversation; this user's ChatManager receives it. */
    private AVIMMessage sendAndReceive(String selfId, String otherId, AVIMMessage message) {
        // ChatManager is a singleton, so each call initialises it again with the test application
        // and switches it to selfId before opening the client, with no callback.
        ChatManager.getInstance().init(RuntimeEnvironment.getApplication());
        ChatManager.getInstance().setupManagerWithUserId(selfId);
        ChatManager.getInstance().openClient(null);
        // The sender's client is separate from ChatManager's; the conversation it creates invites
        // selfId as its only member.
        AVIMClient other = AVIMClient.getInstance(otherId);
        other.open(null);
        // A one-slot array lets the anonymous callback hand the conversation out, because a
        // captured local cannot be reassigned.
        final AVIMConversation[] created = new AVIMConversation[1];
        other.createConversation(Collections.singletonList(selfId), "", null, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        created[0] = conversation;
                    }
                });
        // created[0] is read as soon as createConversation returns, so done must already have run
        // by this point.
        created[0].sendMessage(message, null);
        // Draining the main looper delivers the incoming message to onEvent before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        // The matching conversation id ties the event to the conversation just created.
        assertEquals(created[0].getConversationId(), received.get(0).conversation.getConversationId());
        return received.get(0).message;
    }

    private static File writeFile(String name, byte[] data) throws Exception {
        // The file goes in the application's cache directory; FileOutputStream replaces any
        // earlier file of that name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    private static ChatItemHolder bind(MultipleItemAdapter adapter, AVIMMessage message, Activity activity) {
        // The message becomes the adapter's only item, so position 0 is the one bound and
        // getItemViewType(0) chooses the holder class.
        adapter.setMessageList(Collections.singletonList(message));
        // The holder is created and bound directly rather than through a layout pass, so nothing
        // is measured or drawn.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        ChatItemHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void receivedImageIsShownByTheImageHolder() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A real 64x48 PNG is encoded so that the image message has decodable content; its width
        // is checked after delivery.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AVIMMessage message = sendAndReceive("3101", "3102", new AVIMImageMessage(picture.getPath()));
        assertTrue(message instanceof AVIMImageMessage);
        // The delivered message keeps the sender's local path and the 64-pixel width of the
        // encoded bitmap.
        assertEquals(picture.getPath(), ((AVIMImageMessage) message).getLocalFilePath());
        assertEquals(64, ((AVIMImageMessage) message).getWidth());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultipleItemAdapter adapter = new MultipleItemAdapter(activity);
        ChatItemHolder holder = bind(adapter, message, activity);
        assertTrue(holder instanceof ChatItemImageHolder);
        // A message from the other user is expected to take the left image item type, which is why
        // the left image view id is looked up.
        assertEquals(MultipleItemAdapter.ITEM_LEFT_IMAGE, adapter.getItemViewType(0));
        View image = holder.itemView.findViewById(R.id.chat_item_left_image_view);
        assertNotNull(image);

        // The click event is read right after performClick, so it has to be posted synchronously
        // and carry the very same message object.
        image.performClick();
        assertEquals(1, clicks.size());
        assertSame(message, clicks.get(0).message);
    }

    @Test
    public void receivedVoiceIsShownByTheAudioHolder() throws Exception {
        // The voice file holds only a short header line, not real audio; the test checks the path
        // and duration, never playback.
        File voice = writeFile("voice.amr", "#!AMR\n".getBytes("US-ASCII"));
        AVIMAudioMessage audio = new AVIMAudioMessage(voice.getPath());
        audio.setDuration(3.5);
        AVIMMessage message = sendAndReceive("3201", "3202", audio);
        assertTrue(message instanceof AVIMAudioMessage);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultipleItemAdapter adapter = new MultipleItemAdapter(activity);
        ChatItemHolder holder = bind(adapter, message, activity);
        assertTrue(holder instanceof ChatItemAudioHolder);
        ChatVoiceView voiceView = (ChatVoiceView) holder.itemView.findViewById(R.id.chatVoiceView);
        // The voice view's url is the sender's local file path.
        assertEquals(voice.getPath(), voiceView.getUrl());
        // The 3.5 seconds set on the message shows up as a max of 3500 (within 0.1), so the view
        // holds the duration in milliseconds.
        assertEquals(3500f, voiceView.getMax(), 0.1f);
    }
}
