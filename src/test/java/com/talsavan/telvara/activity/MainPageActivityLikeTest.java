package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * D1: a post card in the home feed opens the post, whose like button likes it (11013): the like is
 * stored with the post in the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityLikeTest {
    private BackendServer server;
    private BackendStore.User reader;
    private PostStore.Post post;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = PostCommands.install(FeedCommands.install(StartCommands.install(new BackendServer()))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        BackendStore.User author = store.addUser("86", "13800000004", "阿美", "avatar/5.jpg");
        reader = store.addUser("86", "13800000005", "大伟", "avatar/6.jpg");
        post = store.posts().add(author.id, 0, "新开的咖啡馆不错");
        Cards.Entry entry = new Cards.Entry();
        entry.type = 1;
        entry.feed = new Cards.FeedCard();
        entry.feed.item = PostCommands.feedItem(store, post, null);
        entry.feed.title = "好友动态";
        entry.feed.key = "feed-" + post.id;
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
        for (int i = 0; i < 100 && cards.findViewHolderForAdapterPosition(0) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(0);
        card.itemView.findViewById(R.id.more_like_reply_root_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post.id, open.getIntExtra("content_id", 0));

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        for (int i = 0; i < 100 && !isShown(detail); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        detail.findViewById(R.id.rl_like).performClick();
        for (int i = 0; i < 100 && post.likers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(post.likers.contains(reader.id));
        assertEquals(1, post.likers.size());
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
