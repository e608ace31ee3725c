// Stand-in for the app's own backend, part: the discover tab (cmd 11045, RemoteRequests.request11045).
// Answers the sections DiscoverActivity shows from what the store holds, each section that has
// entries: the home feed's picture banners (type 1), the newest video posts (2), the most liked
// audio posts (3), the topics with their newest posts (4), the users to recommend to the signed-in
// user (everyone they do not follow yet, 5) and the post lists with the radar entry (6),
// titled in the language the request's header asks for.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.FeedItem.DiscoverResponse.Section.DiscoverItem;
import com.telvara.protocol.home.model.Protos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiscoverCommands {
    /** Title of the recommended-users section. */
    public static final String USERS_TITLE = "推荐用户";
    public static final String VIDEOS_TITLE = "热门视频";
    public static final String AUDIO_TITLE = "热门声音";
    public static final String TOPICS_TITLE = "推荐话题";
    public static final String POSTS_TITLE = "广播";
    /** The titles above in English, for a request that asks for it. */
    static final String[] TITLES_EN = {"Recommended users", "Popular videos", "Popular voices", "Recommended topics", "Broadcasts"};
    /** The post lists of the posts section (MomentActivity: 1 the most liked, else the newest) and the radar (6). */
    static final int[] POST_LIST_IDS = {1, 2, 6};
    static final String[] POST_LIST_NAMES = {"热门", "最新", "雷达"};
    static final String[] POST_LIST_NAMES_EN = {"Popular", "Newest", "Radar"};
    /** Entries in one section. */
    public static final int SECTION_SIZE = 10;

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(11045, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11045 req = AppProtocol.Request11045.parseFrom(call.body);
                AppProtocol.Response11045 resp = new AppProtocol.Response11045();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                boolean en = StartCommands.english(req.header);
                List<FeedItem.Content.Payload.DiscoverItem> sections = new ArrayList<FeedItem.Content.Payload.DiscoverItem>();

                List<DiscoverItem.BannerItem> banners = new ArrayList<DiscoverItem.BannerItem>();
                for (Object o : store.feedEntries()) {
                    Protos.HomePage.Cards.NoticeCard n = ((Protos.HomePage.Cards.Entry) o).notice;
                    if (n == null || n.mediaType != 0 || n.imageUrl == null || n.imageUrl.length() == 0) continue;
                    DiscoverItem.BannerItem b = new DiscoverItem.BannerItem();
                    b.actionType = n.jumpType;
                    b.actionValue = n.jumpInfo == null ? "" : n.jumpInfo;
                    b.imageUrl = n.imageUrl;
                    b.title = n.title == null ? "" : n.title;
                    banners.add(b);
                }
                if (!banners.isEmpty()) {
                    FeedItem.Content.Payload.DiscoverItem s = section(1, "");
                    s.banner = new DiscoverItem.Banner();
                    s.banner.items = new DiscoverItem.Banner.Item[banners.size()];
                    for (int i = 0; i < banners.size(); i++) s.banner.items[i] = new DiscoverItem.Banner.Item();
                    s.bannerData = new DiscoverItem.BannerData();
                    s.bannerData.banners = banners.toArray(new DiscoverItem.BannerItem[banners.size()]);
                    sections.add(s);
                }

                List<PostStore.Post> videos = new ArrayList<PostStore.Post>();
                List<PostStore.Post> audio = new ArrayList<PostStore.Post>();
                for (PostStore.Post p : store.posts().all()) {
                    if (TopicCommands.isVideo(p.type)) videos.add(0, p);
                    if (p.type == TopicCommands.AUDIO) audio.add(p);
                }
                Collections.sort(audio, new Comparator<PostStore.Post>() {
                    @Override
                    public int compare(PostStore.Post a, PostStore.Post b) {
                        return b.likers.size() - a.likers.size();
                    }
                });
                if (!videos.isEmpty()) sections.add(media(store, u, 2, en ? TITLES_EN[1] : VIDEOS_TITLE, videos));
                if (!audio.isEmpty()) sections.add(media(store, u, 3, en ? TITLES_EN[2] : AUDIO_TITLE, audio));

                List<ComposeStore.Topic> topics = store.compose().searchTopics(null);
                if (!topics.isEmpty()) {
                    FeedItem.Content.Payload.DiscoverItem s = section(4, en ? TITLES_EN[3] : TOPICS_TITLE);
                    int n = Math.min(SECTION_SIZE, topics.size());
                    s.topic = new DiscoverItem.Topic();
                    s.topic.items = new DiscoverItem.Topic.Item[n];
                    s.topicList = new FeedItem.DiscoverResponse.Data.DiscoverItem.TopicList();
                    s.topicList.items = new FeedItem.ListItem[n];
                    for (int i = 0; i < n; i++) {
                        s.topic.items[i] = new DiscoverItem.Topic.Item();
                        s.topicList.items[i] = topicItem(store, u, topics.get(i));
                    }
                    sections.add(s);
                }

                List<User> others = new ArrayList<User>();
                synchronized (store) {
                    for (User o : store.users()) {
                        if (o.id != u.id && !u.following.contains(o.id)) others.add(o);
                    }
                }
                if (!others.isEmpty()) {
                    FeedItem.Content.Payload.DiscoverItem users = section(5, en ? TITLES_EN[0] : USERS_TITLE);
                    users.users = new FeedItem.DiscoverResponse.Section.DiscoverItem.Users();
                    users.users.items = new FeedItem.DiscoverResponse.Section.DiscoverItem.Users.Item[others.size()];
                    users.userList = new FeedItem.DiscoverResponse.Data.DiscoverItem.UserList();
                    users.userList.items = new FeedItem.RecommendUser[others.size()];
                    for (int i = 0; i < others.size(); i++) {
                        User o = others.get(i);
                        users.users.items[i] = new FeedItem.DiscoverResponse.Section.DiscoverItem.Users.Item();
                        FeedItem.RecommendUser r = new FeedItem.RecommendUser();
                        r.profile = new FeedItem.RecommendUser.Profile();
                        r.profile.id = o.id;
                        r.profile.nickname = o.nickname == null ? "" : o.nickname;
                        r.profile.avatarUrl = o.avatar == null ? "" : o.avatar;
                        r.user = PostCommands.userInfo(o);
                        users.userList.items[i] = r;
                    }
                    sections.add(users);
                }

                FeedItem.Content.Payload.DiscoverItem posts = section(6, en ? TITLES_EN[4] : POSTS_TITLE);
                posts.posts = new DiscoverItem.Posts();
                posts.posts.items = new DiscoverItem.Posts.Item[POST_LIST_IDS.length];
                posts.postList = new FeedItem.Content.Payload.DiscoverItem.PostList();
                posts.postList.items = new FeedItem.Discover.Section.DiscoverItem.Post[POST_LIST_IDS.length];
                for (int i = 0; i < POST_LIST_IDS.length; i++) {
                    posts.posts.items[i] = new DiscoverItem.Posts.Item();
                    posts.postList.items[i] = new FeedItem.Discover.Section.DiscoverItem.Post();
                    posts.postList.items[i].id = POST_LIST_IDS[i];
                    posts.postList.items[i].name = (en ? POST_LIST_NAMES_EN : POST_LIST_NAMES)[i];
                }
                sections.add(posts);

                resp.header = StartCommands.ok();
                resp.body = new FeedItem.Content.Payload();
                resp.body.items = sections.toArray(new FeedItem.Content.Payload.DiscoverItem[sections.size()]);
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    private static FeedItem.Content.Payload.DiscoverItem section(int type, String title) {
        FeedItem.Content.Payload.DiscoverItem s = new FeedItem.Content.Payload.DiscoverItem();
        s.id = type;
        s.type = type;
        s.title = title;
        return s;
    }

    /** A hot video (2) or audio (3) section of the first posts; an audio post's cover is its author's avatar. */
    private static FeedItem.Content.Payload.DiscoverItem media(BackendStore store, User u, int type, String title,
            List<PostStore.Post> posts) {
        FeedItem.Content.Payload.DiscoverItem s = section(type, title);
        int n = Math.min(SECTION_SIZE, posts.size());
        s.media = new DiscoverItem.Media();
        s.media.items = new DiscoverItem.Media.Item[n];
        s.mediaList = new FeedItem.Content.Payload.DiscoverItem.MediaList();
        s.mediaList.items = new FeedItem[n];
        for (int i = 0; i < n; i++) {
            s.media.items[i] = new DiscoverItem.Media.Item();
            FeedItem f = PostCommands.feedItem(store, posts.get(i), u);
            f.cover = new FeedItem.Cover();
            f.cover.url = f.author.avatar;
            s.mediaList.items[i] = f;
        }
        return s;
    }

    /** A topic with its three newest posts as attachments. */
    static FeedItem.ListItem topicItem(BackendStore store, User u, ComposeStore.Topic t) {
        FeedItem.ListItem item = new FeedItem.ListItem();
        item.topic = TopicCommands.entry(store, t, u);
        List<PostStore.Post> posts = TopicCommands.posts(store, t.id);
        Collections.reverse(posts);
        List<FeedProto.Attachment> attachments = new ArrayList<FeedProto.Attachment>();
        for (PostStore.Post p : posts.subList(0, Math.min(3, posts.size()))) {
            FeedProto.Attachment a = new FeedProto.Attachment();
            a.id = p.id;
            a.mediaType = p.type;
            a.text = p.text == null ? "" : p.text;
            a.images = new FeedProto.Attachment.Image[p.imageKeys.size()];
            for (int i = 0; i < a.images.length; i++) {
                a.images[i] = new FeedProto.Attachment.Image();
                a.images[i].url = p.imageKeys.get(i);
            }
            if (p.type == TopicCommands.AUDIO) {
                a.audio = new FeedProto.Attachment.Audio();
                a.audio.coverUrl = PostCommands.userInfo(store.user(p.authorId)).avatar;
            }
            attachments.add(a);
        }
        item.attachments = attachments.toArray(new FeedProto.Attachment[attachments.size()]);
        return item;
    }
}
