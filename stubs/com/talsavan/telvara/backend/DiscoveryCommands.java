// Stand-in for the app's own backend, part: the older discovery screens (issue 21), answered from
// the store's posts and users.
//   11071 a page of the trends of the users one follows (RemoteRequests.getFriendTrends,
//         TrendsActivity's FriendTrendsFrag): their posts, newest first, ten a page
//   11072 the discovery feed (RemoteRequests.getDiscoveryList, DiscoveryActivity): the flash
//         rooms one is in, then the newest posts with their latest comments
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
        return server;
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
