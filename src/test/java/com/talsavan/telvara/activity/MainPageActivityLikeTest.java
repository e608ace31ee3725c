package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * D1: a post card in the home feed shows the post's author, date and picture and offers to follow
 * the author (10011, the tap reported by 11040); it opens the post, whose like button likes it
 * (11013): the follow and the like are stored in the backend. A chat card opens its room.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityLikeTest {
    private BackendServer server;
    private BackendStore.User author;
    private BackendStore.User reader;
    private PostStore.Post post;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = SocialCommands.install(PostCommands.install(FeedCommands.install(StartCommands.install(new BackendServer())))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        author = store.addUser("86", "13800000004", "阿美", "avatar/5.jpg");
        reader = store.addUser("86", "13800000005", "大伟", "avatar/6.jpg");
        Cards.Entry chat = new Cards.Entry();
        chat.type = 8;
        chat.chat = new Cards.ChatCard();
        chat.chat.jumpInfo = "room-7";
        chat.chat.title = "深夜食堂";
        chat.chat.message = "今晚吃什么";
        store.addFeedEntry(chat);
        post = store.posts().add(author.id, 0, "新开的咖啡馆不错");
        post.imageKeys.add("content/cafe.jpg");
        post.imageSizes.add(new int[]{720, 540});
        Cards.Entry entry = PostCommands.feedCard(store, post);
        entry.feed.title = "好友动态";
        store.addFeedEntry(entry);
        UserPrefs.setUserId(context, reader.id);
        UserPrefs.setUserKey(context, store.signIn(reader));
        UserPrefs.setSchoolOrCareerInfoEmpty(context, false);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void likesAPostFromItsHomeCard() throws Exception {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.rv_card);
        for (int i = 0; i < 100 && cards.findViewHolderForAdapterPosition(1) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(hasText(card.findViewById(R.id.author_name), "阿美"));
        assertEquals(TimeFormatter.formatSeconds((int) (post.addTime / 1000)),
                ((TextView) card.findViewById(R.id.add_time)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_topic_image).getVisibility());
        // no topic box with its Follow: the home card never fills one
        assertFalse(card.findViewById(R.id.topic_info_layout).isShown());

        Finger.tap(card.findViewById(R.id.follow_iv));
        for (int i = 0; i < 100 && !(reader.following.contains(author.id) && tapReported()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.following.contains(author.id));
        assertTrue(tapReported());

        // the chat card's room, a tap target of its own
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 720, 4000);
        View chat = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_click);
        assertTrue(chat.getHeight() > 0);
        chat.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room-7", room.getStringExtra(Constants.CONVERSATION_ID));

        card.findViewById(R.id.more_like_reply_root_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post.id, open.getIntExtra("content_id", 0));

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        for (int i = 0; i < 100 && !isShown(detail); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Finger.tap(detail.findViewById(R.id.iv_like));
        for (int i = 0; i < 100 && post.likers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(post.likers.contains(reader.id));
        assertEquals(1, post.likers.size());
    }

    /** The follow tap was reported as a tap on the post's card (11040). */
    private boolean tapReported() {
        for (Object mark : server.store().marks()) {
            if (mark instanceof AppProtocol.Request11040.Body && ((AppProtocol.Request11040.Body) mark).id == post.id) {
                return true;
            }
        }
        return false;
    }

    /** The post is on the page once it has asked for its comments. */
    private boolean isShown(TopicDetailActivity detail) {
        synchronized (server.calls()) {
            for (BackendServer.Call call : server.calls()) {
                if (call.cmdId == 11010) return true;
            }
        }
        return false;
    }
}
