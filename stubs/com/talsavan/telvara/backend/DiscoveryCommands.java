// Stand-in for the app's own backend, part: the older discovery screens, answered from
// the store's posts and users.
//   11071 a page of the trends of the users one follows (RemoteRequests.getFriendTrends,
//         TrendsActivity's FriendTrendsFrag): their posts, newest first, ten a page
//   11072 the discovery feed (RemoteRequests.getDiscoveryList, DiscoveryActivity): the flash
//         rooms one is in, then the newest posts with their latest comments
//   RecommendActivity's tab: 11073 the users matched with one today (the users one does not
//         follow yet), 11074 the banners over them (the store keeps none), 11075 the flash rooms
//         one is in, most members first, 11076 users to know, each with their latest post
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.model.discovery.api.response.feed.item.Content;
import com.telvara.model.discovery.api.response.feed.item.Flashroom;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends;
import com.telvara.proto.feed.api.model.CommentItem;
import com.telvara.proto.recommend.api.RecommendProto;
import com.telvara.proto.user.UserProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoveryCommands {
    /** Trends in one page of the friend trends. */
    public static final int TRENDS_PAGE_SIZE = 10;
    /** Trend type of a post of the friend's own. */
    public static final int TREND_POST = 10;
    /** Posts in the discovery feed. */
    public static final int FEED_POSTS = 20;
    /** Comments shown under a post in a list. */
    public static final int LATEST_COMMENTS = 3;

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(11071, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                GetFriendTrends.Request req = GetFriendTrends.Request.parseFrom(call.body);
                GetFriendTrends.Response resp = new GetFriendTrends.Response();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<PostStore.Post> all = store.posts().all();
                Collections.reverse(all);
                List<GetFriendTrends.FriendTrends.FriendTrend> page = new ArrayList<GetFriendTrends.FriendTrends.FriendTrend>();
                int skip = (Math.max(req.page, 1) - 1) * TRENDS_PAGE_SIZE;
                for (PostStore.Post p : all) {
                    if (!u.following.contains(p.authorId)) {
                        continue;
                    }
                    if (skip > 0) {
                        skip--;
                    } else if (page.size() < TRENDS_PAGE_SIZE) {
                        page.add(trend(store, p, u));
                    }
                }
                resp.header = StartCommands.ok();
                resp.body = new GetFriendTrends.FriendTrends();
                resp.body.trends = page.toArray(new GetFriendTrends.FriendTrends.FriendTrend[page.size()]);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(11072, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryList.Request req = DiscoveryList.Request.parseFrom(call.body);
                DiscoveryList.Response resp = new DiscoveryList.Response();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<DiscoveryList.Response.Item> items = new ArrayList<DiscoveryList.Response.Item>();
                for (RoomCommands.Room r : store.rooms().all()) {
                    if (r.members.contains(u.id)) {
                        DiscoveryList.Response.Item item = new DiscoveryList.Response.Item();
                        item.type = 2;
                        item.flashroom = new Flashroom();
                        item.flashroom.id = r.id;
                        item.flashroom.name = r.name == null ? "" : r.name;
                        item.flashroom.iconUrl = r.iconUrl == null ? "" : r.iconUrl;
                        items.add(item);
                    }
                }
                List<PostStore.Post> all = store.posts().all();
                Collections.reverse(all);
                for (int i = 0; i < all.size() && i < FEED_POSTS; i++) {
                    items.add(post(store, all.get(i), u));
                }
                resp.header = StartCommands.ok();
                resp.items = items.toArray(new DiscoveryList.Response.Item[items.size()]);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(11073, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                RecommendProto.MatchUsers.Request req = RecommendProto.MatchUsers.Request.parseFrom(call.body);
                RecommendProto.MatchUsers.Response resp = new RecommendProto.MatchUsers.Response();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<RecommendProto.MatchUser> users = new ArrayList<RecommendProto.MatchUser>();
                for (User o : strangers(store, u)) {
                    RecommendProto.MatchUser m = new RecommendProto.MatchUser();
                    m.userId = o.id;
                    m.nickname = o.nickname == null ? "" : o.nickname;
                    m.avatar = o.avatar == null ? "" : o.avatar;
                    users.add(m);
                }
                resp.header = StartCommands.ok();
                resp.users = users.toArray(new RecommendProto.MatchUser[users.size()]);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(11074, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                RecommendProto.Banners.Request req = RecommendProto.Banners.Request.parseFrom(call.body);
                RecommendProto.Banners.Response resp = new RecommendProto.Banners.Response();
                resp.header = StartCommands.session(store, req.header) == null
                        ? StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired") : StartCommands.ok();
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(11075, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                RecommendProto.HotConvs.Request req = RecommendProto.HotConvs.Request.parseFrom(call.body);
                RecommendProto.HotConvs.Response resp = new RecommendProto.HotConvs.Response();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<RoomCommands.Room> mine = new ArrayList<RoomCommands.Room>();
                for (RoomCommands.Room r : store.rooms().all()) {
                    if (r.members.contains(u.id)) {
                        mine.add(r);
                    }
                }
                Collections.sort(mine, new java.util.Comparator<RoomCommands.Room>() {
                    @Override
                    public int compare(RoomCommands.Room a, RoomCommands.Room b) {
                        return b.members.size() - a.members.size();
                    }
                });
                List<RecommendProto.HotConvs.Response.Conv> convs = new ArrayList<RecommendProto.HotConvs.Response.Conv>();
                for (RoomCommands.Room r : mine) {
                    RecommendProto.HotConvs.Response.Conv c = new RecommendProto.HotConvs.Response.Conv();
                    c.id = r.id;
                    c.name = r.name == null ? "" : r.name;
                    c.topic = c.name;
                    c.description = r.description == null ? "" : r.description;
                    c.cover = r.iconUrl == null ? "" : r.iconUrl;
                    c.capacity = r.capacity;
                    c.memberCount = r.members.size();
                    c.onlineCount = c.memberCount;
                    convs.add(c);
                }
                resp.header = StartCommands.ok();
                resp.convs = convs.toArray(new RecommendProto.HotConvs.Response.Conv[convs.size()]);
                return MessageNano.toByteArray(resp);
            }
        });

        server.register(11076, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                RecommendProto.RecommendUsers.Request req = RecommendProto.RecommendUsers.Request.parseFrom(call.body);
                RecommendProto.RecommendUsers.Response resp = new RecommendProto.RecommendUsers.Response();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<PostStore.Post> all = store.posts().all();
                Collections.reverse(all);
                List<RecommendProto.RecommendUsers.Response.User> users = new ArrayList<RecommendProto.RecommendUsers.Response.User>();
                for (User o : strangers(store, u)) {
                    RecommendProto.RecommendUsers.Response.User r = new RecommendProto.RecommendUsers.Response.User();
                    r.info = new RecommendProto.RecommendUsers.Response.User.Info();
                    r.info.id = o.id;
                    r.userName = o.nickname == null ? "" : o.nickname;
                    r.media = new com.telvara.proto.common.CommonModels.MediaInfo();
                    for (PostStore.Post p : all) {
                        if (p.authorId == o.id) {
                            synchronized (store.posts()) {
                                r.media.title = p.text == null ? "" : p.text;
                                if (!p.imageKeys.isEmpty()) {
                                    r.media.pictures = "[{\"cover_url\":\"" + p.imageKeys.get(0) + "\"}]";
                                }
                            }
                            break;
                        }
                    }
                    users.add(r);
                }
                resp.header = StartCommands.ok();
                resp.users = users.toArray(new RecommendProto.RecommendUsers.Response.User[users.size()]);
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    /** The other users one does not follow yet, as they joined. */
    static List<User> strangers(BackendStore store, User u) {
        List<User> others = new ArrayList<User>();
        synchronized (store) {
            for (User o : store.users()) {
                if (o.id != u.id && !u.following.contains(o.id)) {
                    others.add(o);
                }
            }
        }
        return others;
    }

    /** A post in the discovery feed: what it says (content) and its counts (poster), one id. */
    static DiscoveryList.Response.Item post(BackendStore store, PostStore.Post p, User viewer) {
        DiscoveryList.Response.Item item = new DiscoveryList.Response.Item();
        item.type = 3;
        User author = store.user(p.authorId);
        item.content = new Content();
        item.content.author = new Content.Author();
        if (author != null) {
            item.content.author.id = author.id;
            item.content.author.name = author.nickname == null ? "" : author.nickname;
            item.content.author.avatarUrl = author.avatar == null ? "" : author.avatar;
            item.content.author.sex = author.gender;
        }
        item.poster = new DiscoveryList.Response.Poster();
        synchronized (store.posts()) {
            item.content.text = p.text == null ? "" : p.text;
            item.content.time = (int) (p.addTime / 1000);
            item.content.images = p.imageKeys.toArray(new String[p.imageKeys.size()]);
            item.content.tags = p.topicName == null ? new String[0] : new String[]{p.topicName};
            item.poster.id = p.id;
            item.poster.likeCount = p.likers.size();
            item.poster.selfLike = p.likers.contains(viewer.id);
            item.poster.commentCount = p.comments.size();
        }
        item.content.comments = latestComments(store, p);
        item.poster.user = user(author);
        return item;
    }

    /** The latest comments of a post, oldest of them first, as a list shows them under it. */
    public static CommentItem[] latestComments(BackendStore store, PostStore.Post p) {
        List<PostStore.Comment> comments;
        synchronized (store.posts()) {
            comments = new ArrayList<PostStore.Comment>(p.comments);
        }
        List<CommentItem> latest = new ArrayList<CommentItem>();
        for (int i = Math.max(0, comments.size() - LATEST_COMMENTS); i < comments.size(); i++) {
            PostStore.Comment c = comments.get(i);
            CommentItem item = new CommentItem();
            item.id = c.id;
            item.content = c.text == null ? "" : c.text;
            item.author = user(store.user(c.authorId));
            latest.add(item);
        }
        return latest.toArray(new CommentItem[latest.size()]);
    }

    /** A post as a friend's trend, as the viewer sees it. */
    static GetFriendTrends.FriendTrends.FriendTrend trend(BackendStore store, PostStore.Post p, User viewer) {
        GetFriendTrends.FriendTrends.FriendTrend t = new GetFriendTrends.FriendTrends.FriendTrend();
        synchronized (store.posts()) {
            t.contentId = p.id;
            t.type = TREND_POST;
            t.content = p.text == null ? "" : p.text;
            t.addTime = p.addTime / 1000;
            t.likeCount = p.likers.size();
            t.selfLike = p.likers.contains(viewer.id);
            t.commentCount = p.comments.size();
            t.imageUrls = p.imageKeys.toArray(new String[p.imageKeys.size()]);
        }
        t.author = user(store.user(p.authorId));
        return t;
    }

    /** A user under each of the names the older screens read (id or userId, nickname, avatar). */
    static UserProtocol.UserInfo user(User u) {
        UserProtocol.UserInfo info = PostCommands.userInfo(u);
        if (u != null) {
            info.userId = u.id;
            info.name = info.nickname;
            info.avatarUrl = info.avatar;
            info.gender = u.gender;
            info.sex = u.gender;
        }
        return info;
    }
}
