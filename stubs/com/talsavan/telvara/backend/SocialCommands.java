// Stand-in for the app's own backend, part: the social graph and profiles. 10011 follows a user
// (UpdateRecordRequest, body.recordId), 10058 unfollows (ChangeBlockStateReq); both change the
// signed-in user's BackendStore.User.following; a follow with a text (ProfileAddFriendActivity) is also a
// friend request in his inbox. 10009 answers a user's profile (ProfileActivity, with what the user saved:
// ProfileCommands.fillProfile and details) and 10008 with the switch on the signed-in user's counts (MyPageActivity), from the same store.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.account.api.nano.ChangeBlockStateReq;
import com.telvara.proto.account.api.nano.ChangeBlockStateResp;
import com.telvara.proto.api.model.AppResponses;
import com.telvara.proto.app.api.messages.QueryUserStateRequest;
import com.telvara.proto.app.api.messages.QueryUserStateResponse;
import com.telvara.proto.app.api.messages.UpdateRecordRequest;
import com.telvara.proto.app.api.messages.UpdateRecordResponse;
import com.telvara.proto.social.api.SocialProtocol;
import com.telvara.proto.user.api.nano.ProfileBase;
import com.telvara.proto.user.api.nano.ProfileInfoProto;
import com.telvara.proto.user.api.nano.ProfileSettings;

import java.io.IOException;

public class SocialCommands {
    /** Status code for an unknown user. */
    public static final int CODE_NO_USER = 404;

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 10011 follow body.recordId
        server.register(10011, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UpdateRecordRequest req = UpdateRecordRequest.parseFrom(call.body);
                UpdateRecordResponse resp = new UpdateRecordResponse();
                User u = StartCommands.session(store, req.header);
                User him = req.body == null ? null : store.user(req.body.recordId);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (him == null || him.id == u.id) {
                    resp.status = StartCommands.error(CODE_NO_USER, "no such user");
                } else {
                    boolean added;
                    synchronized (store) {
                        added = u.following.add(him.id);
                        if (added) u.followedAt.put(him.id, System.currentTimeMillis());
                    }
                    if (added) NoticeCommands.notice(store, him.id, u, 3, "关注了你", "关注了你", null, 0);
                    // a follow with a text is a friend request: it goes to his request inbox (10012)
                    if (!req.body.content.isEmpty()) store.friendRequests().add(u.id, him.id, req.body.content, false);
                    resp.status = StartCommands.ok();
                    resp.body = new UpdateRecordResponse.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10058 unfollow params.userId
        server.register(10058, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ChangeBlockStateReq req = ChangeBlockStateReq.parseFrom(call.body);
                ChangeBlockStateResp resp = new ChangeBlockStateResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    synchronized (store) {
                        u.following.remove(Integer.valueOf(req.params == null ? 0 : req.params.userId));
                    }
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10009 a user's profile (body.userId)
        server.register(10009, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                QueryUserStateRequest req = QueryUserStateRequest.parseFrom(call.body);
                QueryUserStateResponse resp = new QueryUserStateResponse();
                User u = StartCommands.session(store, req.header);
                User him = req.body == null ? null : store.user(req.body.userId);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (him == null) {
                    resp.status = StartCommands.error(CODE_NO_USER, "no such user");
                } else {
                    ProfileInfoProto.ProfileInfoResponse info = new ProfileInfoProto.ProfileInfoResponse();
                    info.base = new ProfileBase();
                    synchronized (store) {
                        info.base.nickname = him.nickname == null ? "" : him.nickname;
                        info.base.avatar = him.avatar == null ? "" : him.avatar;
                        info.base.gender = him.gender;
                        info.base.followingNum = him.following.size();
                        info.base.followerNum = followers(store, him);
                        info.base.followStatus = followStatus(u, him);
                        // the profile reads relationState as whether I blocked him (1) or not (0)
                        info.base.relationState = store.guide().isBlocked(u.id, him.id) ? 1 : 0;
                        info.base.actionNum = store.posts().byAuthor(him.id).size();
                    }
                    ProfileCommands.fillProfile(store, him.id, info.base);
                    info.extra = ProfileCommands.details(store, him.id);
                    info.settings = new ProfileSettings();
                    resp.status = StartCommands.ok();
                    resp.body = info;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10008 notice switch; switched on it answers the signed-in user's counts
        server.register(10008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SocialProtocol.NoticeRequest req = SocialProtocol.NoticeRequest.parseFrom(call.body);
                User u = StartCommands.session(store, req.header);
                if (req.body == null || !req.body.switchOn) {
                    SocialProtocol.NoticeResponse off = new SocialProtocol.NoticeResponse();
                    off.header = u == null ? StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired")
                            : StartCommands.ok();
                    return MessageNano.toByteArray(off);
                }
                AppResponses.NoticeCountsResponse resp = new AppResponses.NoticeCountsResponse();
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    resp.header = StartCommands.ok();
                    resp.body = new AppResponses.NoticeResponse.AlbumListResponse();
                    synchronized (store) {
                        resp.body.followingCount = u.following.size();
                        resp.body.followerCount = followers(store, u);
                        int friends = 0;
                        for (Integer id : u.following) {
                            User other = store.user(id);
                            if (other != null && other.following.contains(u.id)) friends++;
                        }
                        resp.body.friendCount = friends;
                        resp.body.topicCount = store.posts().byAuthor(u.id).size();
                    }
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    private static int followers(BackendStore store, User u) {
        int n = 0;
        for (User other : store.users()) {
            if (other.following.contains(u.id)) n++;
        }
        return n;
    }

    /** 1 none, 2 I follow him, 3 he follows me, 4 both (as ProfileActivity reads it). */
    private static int followStatus(User me, User him) {
        boolean mine = me.following.contains(him.id);
        boolean his = him.following.contains(me.id);
        return mine && his ? 4 : mine ? 2 : his ? 3 : 1;
    }
}
