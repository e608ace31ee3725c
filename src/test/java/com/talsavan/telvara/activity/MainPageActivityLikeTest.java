/*
 * Exercises the home page's card list against a backend with the start, feed, post, social, friend
 * and share commands. setUp seeds it with a chat card, a one-picture post by the author, and a
 * signed-in reader. The first test follows the author from the post card, opens the chat room and
 * the post, and likes it on the detail screen. The second adds banner, topic, users, friends and
 * topic list cards, taps their links, users, invite button and menus, then likes, unlikes and
 * shares the post. Results are checked on started intents, shown views and the store, with polling
 * while the replies come back.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.avoscloud.leanchatlib.utils.Constants;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.ShareCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.EventBannerJump;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.feed.model.FeedProtocol.Recommend.Card.AddFriendCard;
import com.telvara.protocol.feed.model.FeedProtocol.Discover.Section;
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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A post card in the home feed shows the post's author, date and picture and offers to follow
 * the author (10011, the tap reported by 11040); it opens the post, whose like button likes it
 * (11013): the follow and the like are stored in the backend. A chat card opens its room. Each card's links and
 * menu take a tap where their words show; a post card's like box likes it and takes the like back, and its share icon shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityLikeTest {
    /**
     * Shared by both tests; set in setUp, where author writes the post and reader is the signed-in
     * user.
     */
    private BackendServer server;
    private BackendStore.User author;
    private BackendStore.User reader;
    private PostStore.Post post;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        // Each install adds a command set to the same server, which is started only after all are
        // installed.
        server = ShareCommands.install(FriendCommands.install(SocialCommands.install(PostCommands.install(FeedCommands.install(StartCommands.install(new BackendServer())))))).start(0);
        ServerUrls.setServer(server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        BackendStore store = server.store();
        author = store.addUser("86", "13800000004", "阿美", "avatar/5.jpg");
        reader = store.addUser("86", "13800000005", "大伟", "avatar/6.jpg");
        Cards.Entry chat = new Cards.Entry();
        // A type 8 chat card; its jumpInfo room-7 is the conversation id the first test expects in
        // the ChatActivity intent.
        chat.type = 8;
        chat.chat = new Cards.ChatCard();
        chat.chat.jumpInfo = "room-7";
        chat.chat.title = "深夜食堂";
        chat.chat.message = "今晚吃什么";
        store.addFeedEntry(chat);
        post = store.posts().add(author.id, 0, "新开的咖啡馆不错");
        // One picture key with its 720 by 540 size, so the post card shows its picture box.
        post.imageKeys.add("content/cafe.jpg");
        post.imageSizes.add(new int[]{720, 540});
        // The post reaches the feed as the card PostCommands.feedCard builds from the store and
        // the post.
        store.addFeedEntry(PostCommands.feedCard(store, post));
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
        // Waits until a second card is bound, so both seeded cards have loaded before position 0
        // is read as the post card.
        for (int i = 0; i < 400 && cards.findViewHolderForAdapterPosition(1) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(hasText(card.findViewById(R.id.author_name), "阿美"));
        // The post's add time is in milliseconds and is formatted in seconds, for example
        // 1500000000000 becomes 1500000000 before formatting.
        assertEquals(TimeFormatter.formatSeconds((int) (post.addTime / 1000)),
                ((TextView) card.findViewById(R.id.add_time)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_topic_image).getVisibility());
        // no topic box with its Follow: the home card never fills one
        assertFalse(card.findViewById(R.id.topic_info_layout).isShown());

        Finger.tap(card.findViewById(R.id.follow_iv));
        // Storing the follow and reporting the tap are separate calls, so the loop waits until
        // both are seen.
        for (int i = 0; i < 400 && !(reader.following.contains(author.id) && tapReported()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.following.contains(author.id));
        assertTrue(tapReported());

        // the chat card's room, a tap target of its own
        Finger.tap(card(cards, 8).findViewById(R.id.tv_title_name));
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room-7", room.getStringExtra(Constants.CONVERSATION_ID));

        // The comment icon opens the post's detail screen, passing the post's id as content_id.
        Finger.tap(card.findViewById(R.id.comment_icon_iv));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post.id, open.getIntExtra("content_id", 0));

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        // Waits until the detail screen has asked for the post's comments (11010) before tapping
        // like.
        for (int i = 0; i < 400 && !isShown(detail); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Finger.tap(detail.findViewById(R.id.iv_like));
        // Waits for any liker; the next lines then check that it is exactly the reader.
        for (int i = 0; i < 400 && post.likers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(post.likers.contains(reader.id));
        assertEquals(1, post.likers.size());
    }

    @Test
    public void cardsLinksAndMenusTakeTheirTaps() throws Exception {
        BackendStore store = server.store();
        Cards.Entry banner = new Cards.Entry();
        // A type 3 banner whose picture is 750 by 300 and which jumps to topic 512.
        banner.type = 3;
        banner.notice = new Cards.NoticeCard();
        banner.notice.title = "春季活动";
        banner.notice.imageWidth = 750;
        banner.notice.imageHeight = 300;
        banner.notice.jumpType = EventBannerJump.TYPE_TOPIC;
        banner.notice.jumpInfo = "512";
        store.addFeedEntry(banner);
        Cards.Entry topic = new Cards.Entry();
        // A type 4 card for the same topic 512.
        topic.type = 4;
        topic.topic = new Section.TopicSection();
        topic.topic.topic = new FeedProto.TopicEntry();
        topic.topic.topic.id = 512;
        topic.topic.topic.name = "城市生活";
        store.addFeedEntry(topic);
        Cards.Entry puk = new Cards.Entry();
        puk.type = 2;
        puk.puk = new FeedProto.FeedItem.PukRecommend.Body.PukData();
        BackendStore.User lin = store.addUser("86", "13800000006", "阿林", "avatar/7.jpg");
        // The users' card offers two users: the author first, then lin.
        puk.puk.users = new FeedProto.FeedItem.RecommendUsers.Result.PukUserItem[]{pukUser(author), pukUser(lin)};
        store.addFeedEntry(puk);
        Cards.Entry friends = new Cards.Entry();
        // A type 10 friends' card with one phone contact suggestion.
        friends.type = 10;
        friends.addFriend = new AddFriendCard();
        friends.addFriend.friends = new AddFriendCard.FriendSuggestion[]{new AddFriendCard.FriendSuggestion()};
        friends.addFriend.friends[0].name = "小林";
        friends.addFriend.friends[0].status = 2;
        friends.addFriend.friends[0].contactId = "13900000001";
        store.addFeedEntry(friends);
        Cards.Entry topics = new Cards.Entry();
        topics.type = 13;
        topics.topicRecommend = new Section.RecommendSection();
        topics.topicRecommend.info = "topics";
        store.addFeedEntry(topics);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.rv_card);
        // Waits for the adapter to reach eight items; seven entries are seeded in the store.
        for (int i = 0; i < 400 && cards.getAdapter().getItemCount() < 8; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the banner (750x300) stands as high as its picture at the window's width; the cards are as wide as the list
        View picture = card(cards, 3).findViewById(R.id.rl_click);
        for (int type : new int[]{3, 4, 13}) {
            assertEquals(cards.getWidth(), card(cards, type).getWidth());
        }
        // Height must equal width × 300 / 750, within 1 pixel; at 1080 wide the banner is 432
        // high.
        assertEquals(picture.getWidth() * 300 / 750, picture.getHeight(), 1);
        // the banner's title opens its topic; the links open the flash rooms, the topics, the recommended users and the card's contacts to invite
        Finger.tap(card(cards, 3).findViewById(R.id.tv_hint));
        // opened() gives the short class name and the topic_infos extra, so the title must open
        // TopicHomepageActivity for topic 512.
        assertEquals("TopicHomepageActivity 512", opened(main));
        Finger.tap(card(cards, 8).findViewById(R.id.view_all));
        // The chat card's view_all opens the flash room list with no topic, which reads as 0.
        assertEquals("FlashroomListActivity 0", opened(main));
        for (int type : new int[]{4, 13}) {
            // The topic card and the topic list card name their link views differently, but both
            // must open the topic list.
            Finger.tap(card(cards, type).findViewById(type == 4 ? R.id.view_all : R.id.tv_look_all));
            assertEquals("TopicListActivity 0", opened(main));
        }
        Finger.tap(card(cards, 2).findViewById(R.id.tv_look_all));
        Intent users = shadowOf(main).getNextStartedActivity();
        assertEquals(UserRecommendActivity.class.getName(), users.getComponent().getClassName());
        assertEquals(main.getString(R.string.string_id_puk_new_friend), users.getStringExtra("ikey_user_recommend_title"));
        // The users' list gets the card's title string and source id 41 as extras.
        assertEquals(41, users.getIntExtra("ikey_user_recommend_sourceid", 0));
        Finger.tap(card(cards, 10).findViewById(R.id.tv_look_all));
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(MaybeKnownActivity.class.getName(), invite.getComponent().getClassName());
        // MaybeKnownActivity's static contact array holds the card's suggestion with its name,
        // state and contact id.
        assertEquals("小林", MaybeKnownActivity.phoneContacts[0].name);
        assertEquals(2, MaybeKnownActivity.phoneContacts[0].state);
        assertEquals("13900000001", MaybeKnownActivity.phoneContacts[0].contactId);

        // a user on the users' card opens his profile; Follow follows him, close drops him (not interested): each leaves the card
        RecyclerView strip = (RecyclerView) card(cards, 2).findViewById(R.id.puk_users_panel);
        Finger.tap(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_user_name));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Position 0 of the strip is the author, so his profile opens.
        assertEquals(author.id, profile.getIntExtra("his_id", 0));
        TextView follow = (TextView) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.discoverFollowView);
        Finger.tap(follow);
        // The button text changes at once; the stored follow is waited for below.
        assertEquals(main.getString(R.string.discover_following), follow.getText().toString());
        for (int i = 0; i < 400 && !reader.following.contains(author.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.following.contains(author.id));
        // The followed author has left the strip, so one user is left.
        assertEquals(1, strip.getAdapter().getItemCount());
        // Advances the main looper by 500 ms so delayed work posted after the follow runs before
        // the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Position 0 is now lin, since the author left the strip.
        Finger.tap(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close));
        for (int i = 0; i < 400 && !reader.notInterested.contains(lin.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.notInterested.contains(lin.id));
        // With no users left, the card shows its empty layout in place of the strip.
        assertTrue(card(cards, 2).findViewById(R.id.empty_root_layout).isShown());
        assertFalse(card(cards, 2).findViewById(R.id.puk_users_panel).isShown());

        // Invite on the friends' card invites the contact, who then shows invited
        Finger.tap(card(cards, 10).findViewById(R.id.tv_add_friend));
        for (int i = 0; i < 400 && !reader.invited.contains("13900000001"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.invited.contains("13900000001"));
        // One more idle lets the card redraw after the store records the invite.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(card(cards, 10).findViewById(R.id.tv_add_friend), main.getString(R.string.string_id_user_invited)));

        // each card's menu offers "not interested", which takes the card away
        PopupMenu menu = null;
        for (int type : new int[]{3, 4, 2, 10}) {
            // Each menu opens from the first child of the card's popup holder; assertNotSame
            // proves every tap made a new menu.
            Finger.tap(((ViewGroup) card(cards, type).findViewById(R.id.fl_popup)).getChildAt(0));
            assertNotSame(menu, ShadowPopupMenu.getLatestPopupMenu());
            menu = ShadowPopupMenu.getLatestPopupMenu();
            assertEquals(main.getString(R.string.main_card_dismiss), menu.getMenu().getItem(0).getTitle().toString());
        }
        int count = cards.getAdapter().getItemCount();
        // Only the last menu, the friends' card's, is clicked, and the list must then hold one
        // card less.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(count - 1, cards.getAdapter().getItemCount());

        // the post card's like box likes the post (11013), shown liked, and takes the like back (11014); its share icon shares it
        View feed = card(cards, 1);
        Finger.tap(feed.findViewById(R.id.like_icon_iv));
        for (int i = 0; i < 400 && !post.likers.contains(reader.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(post.likers.contains(reader.id));
        assertTrue(hasText(feed.findViewById(R.id.like_count_tv), "1"));
        // The drawable's resource tells the state: like_on after liking, like_off after taking the
        // like back.
        assertEquals(R.mipmap.like_on, shadowOf(((ImageView) feed.findViewById(R.id.like_icon_iv)).getDrawable()).getCreatedFromResId());
        Finger.tap(feed.findViewById(R.id.like_icon_iv));
        for (int i = 0; i < 400 && post.likers.contains(reader.id); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(post.likers.isEmpty());
        assertTrue(hasText(feed.findViewById(R.id.like_count_tv), "0"));
        assertEquals(R.mipmap.like_off, shadowOf(((ImageView) feed.findViewById(R.id.like_icon_iv)).getDrawable()).getCreatedFromResId());
        Finger.tap(feed.findViewById(R.id.share_content_icon));
        assertEquals(main.getString(R.string.ShareUtil_share_succ), ShadowToast.getTextOfLatestToast());

        // the home page opened again shows the invited contact as invited
        RecyclerView again = (RecyclerView) Robolectric.buildActivity(MainPageActivity.class).setup().get().findViewById(R.id.rv_card);
        for (int i = 0; i < 400 && again.getAdapter().getItemCount() < 8; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(card(again, 10).findViewById(R.id.tv_add_friend), main.getString(R.string.string_id_user_invited)));
    }

    /** A user of the users' card, to be offered (state 1) and followed (friend state 1). */
    private static FeedProto.FeedItem.RecommendUsers.Result.PukUserItem pukUser(BackendStore.User user) {
        FeedProto.FeedItem.RecommendUsers.Result.PukUserItem item = new FeedProto.FeedItem.RecommendUsers.Result.PukUserItem();
        item.userInfo = new FeedProto.FeedItem.RecommendUsers.Result.PukUserItem.UserInfo();
        item.userInfo.id = user.id;
        item.userInfo.userId = user.id;
        item.userInfo.nickname = user.nickname;
        item.userInfo.state = 1;
        item.userInfo.friendState = 1;
        return item;
    }

    /** The screen the last tap opened, with the topic it shows, if any. */
    private static String opened(MainPageActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // The regex keeps the text after the last dot, so .activity.TopicListActivity with no
        // topic_infos gives "TopicListActivity 0"; no started intent gives "nothing".
        return next == null ? "nothing" : next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getIntExtra("topic_infos", 0);
    }

    /** The first card of this type, scrolled into the list as a user scrolls to it. */
    private static View card(RecyclerView cards, int type) {
        // Scans positions for the first one with the type; scrolling and idling 100 ms let the
        // list bind a holder there, without which findViewHolderForAdapterPosition returns null.
        for (int position = 0; position < cards.getAdapter().getItemCount(); position++) {
            if (cards.getAdapter().getItemViewType(position) == type) {
                cards.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return cards.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // No card of the type fails the test.
        throw new AssertionError("no card of type " + type);
    }

    /** The follow tap was reported as a tap on the post's card (11040). */
    private boolean tapReported() {
        for (Object mark : server.store().marks()) {
            // The instanceof check skips marks of other kinds; only a 11040 body whose id is the
            // post's counts.
            if (mark instanceof AppProtocol.Request11040.Body && ((AppProtocol.Request11040.Body) mark).id == post.id) {
                return true;
            }
        }
        return false;
    }

    /** The post is on the page once it has asked for its comments. */
    private boolean isShown(TopicDetailActivity detail) {
        // Holds the list's lock while iterating, so the loop does not run into calls the server
        // records in the meantime.
        synchronized (server.calls()) {
            for (BackendServer.Call call : server.calls()) {
                if (call.cmdId == 11010) return true;
            }
        }
        return false;
    }
}
