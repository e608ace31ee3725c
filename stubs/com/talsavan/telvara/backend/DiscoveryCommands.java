// Stand-in for the app's own backend, part: the older discovery screens (issue 21), answered from
// the store's posts and users.
//   11071 a page of the trends of the users one follows (RemoteRequests.getFriendTrends,
//         TrendsActivity's FriendTrendsFrag): their posts, newest first, ten a page
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends;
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
        return server;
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
