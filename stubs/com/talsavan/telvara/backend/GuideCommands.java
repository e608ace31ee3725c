// Stand-in for the app's own backend, guide and account-safety part: change of the bound phone
// (10037, RemoteRequests.saveUserSetting; tata ids, which ProfileCommands' 10006 sets, are kept in
// its GuideStore),
// appeal of a frozen account (10023 RemoteRequests.verifyCode, 10048 RemoteRequests.fetchNotice),
// answers to the guide prompts (10047, RemoteRequests.updateStatus), blocking a user (10031,
// RemoteRequests.setPreference), and the new user guide's topics to follow (11044, the
// ComposeStore's topics), users to follow (10060) and its end (10061). Each reads the request as
// RemoteRequests builds it and answers from the BackendStore; a request without a known session
// is answered with a forced logout.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.data.topic.proto.FeedItem;
import com.telvara.proto.account.api.AccountProto;
import com.telvara.proto.account.api.nano.QueryRecommendStrangerReq;
import com.telvara.proto.account.api.nano.QueryRecommendStrangerResp;
import com.telvara.proto.account.api.nano.UpdateUserActiveStateReq;
import com.telvara.proto.account.api.nano.UpdateUserActiveStateResp;
import com.telvara.proto.api.app.AppProtocol;
import com.telvara.proto.api.model.ApiProtos;
import com.telvara.proto.api.model.Models.Complain.ComplainStatusInfo;
import com.telvara.proto.app.api.messages.SetPreferenceRequest;
import com.telvara.proto.app.api.messages.SetPreferenceResponse;
import com.telvara.proto.client.user.UserProto;
import com.telvara.proto.topic.messages.TopicMessages;
import com.telvara.proto.user.UserProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuideCommands {
    /** What the app itself checks before sending a tata id (ProfileChangeTataIdActivity). */
    private static final int MAX_COMPLAINT = 1000;
    private static final int MAX_RECOMMENDED = 20;

    /** Registers the guide and account-safety commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();
        final GuideStore guide = store.guide();

        // 10037 bind another phone: iso prefix, phone, privacy carries the code sent by 10001
        server.register(10037, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.SaveUserSettingRequest req = UserProto.SaveUserSettingRequest.parseFrom(call.body);
                UserProto.SaveUserSettingResponse resp = new UserProto.SaveUserSettingResponse();
                User u = StartCommands.session(store, req.header);
                String phone = req.params == null ? null : req.params.phone;
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (phone == null || !store.checkCode(phone, req.params.privacy)) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "wrong verification code");
                } else if (store.userByPhone(phone) != null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "this phone number is already bound");
                } else {
                    store.consumeCode(phone);
                    synchronized (store) {
                        u.phone = phone;
                        u.phonePrefix = req.params.iso;
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10023 appeal text of a frozen account; the appeal is then under review
        server.register(10023, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AccountProto.VerifyCodeRequest req = AccountProto.VerifyCodeRequest.parseFrom(call.body);
                AccountProto.VerifyCodeResponse resp = new AccountProto.VerifyCodeResponse();
                User u = StartCommands.session(store, req.header);
                String text = req.params == null || req.params.code == null ? "" : req.params.code.trim();
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (u.frozenStatus == 0) {
                    resp.status = StartCommands.error(StartCommands.CODE_FAILED, "the account is not frozen");
                } else if (text.length() == 0 || text.length() > MAX_COMPLAINT) {
                    resp.status = StartCommands.error(StartCommands.CODE_FAILED, "appeal empty or too long");
                } else {
                    guide.addComplaint(u.id, text);
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10048 appeal state: none for an account that is not frozen
        server.register(10048, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.FetchNoticeRequest req = UserProto.FetchNoticeRequest.parseFrom(call.body);
                UserProto.FetchNoticeResponse resp = new UserProto.FetchNoticeResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    ComplainStatusInfo info = new ComplainStatusInfo();
                    info.status = u.frozenStatus == 0 ? GuideStore.COMPLAIN_NONE : guide.complainState(u.id);
                    info.warningInfo = guide.freezeWarning == null ? "" : guide.freezeWarning;
                    resp.header = StartCommands.ok();
                    resp.data = info;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10047 answer to a guide prompt (1 contacts later, 2 fill-info closed, 3 contact
        // permission closed, 4 contacts refused)
        server.register(10047, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.UpdateStatusRequest req = UserProto.UpdateStatusRequest.parseFrom(call.body);
                UserProto.UpdateStatusResponse resp = new UserProto.UpdateStatusResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.params == null || req.params.status <= 0) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "status missing");
                } else {
                    guide.addPromptAnswer(u.id, req.params.status);
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10031 block (style 1) or unblock (style 2) a user
        server.register(10031, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SetPreferenceRequest req = SetPreferenceRequest.parseFrom(call.body);
                SetPreferenceResponse resp = new SetPreferenceResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || store.user(req.body.userId) == null || req.body.userId == u.id) {
                    resp.status = StartCommands.error(StartCommands.CODE_FAILED, "no such user");
                } else if (req.body.style != 1 && req.body.style != 2) {
                    resp.status = StartCommands.error(StartCommands.CODE_FAILED, "unknown action");
                } else {
                    guide.setBlocked(u.id, req.body.userId, req.body.style == 1);
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 11044 the topics a new user may follow, each with whether the user follows it
        server.register(11044, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AppProtocol.Request11044 req = AppProtocol.Request11044.parseFrom(call.body);
                AppProtocol.Response11044 resp = new AppProtocol.Response11044();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<ComposeStore.Topic> topics = store.compose().searchTopics(null);
                resp.body = new TopicMessages.TopicList.TopicListResponse();
                resp.body.items = new FeedItem.ListItem[topics.size()];
                for (int i = 0; i < topics.size(); i++) {
                    FeedItem.TopicEntry t = new FeedItem.TopicEntry();
                    t.id = topics.get(i).id;
                    t.name = topics.get(i).name;
                    t.coverUrl = store.topics().cover(t.id) == null ? "" : store.topics().cover(t.id);
                    t.followed = store.topics().follows(t.id, u.id);
                    resp.body.items[i] = new FeedItem.ListItem();
                    resp.body.items[i].topic = t;
                }
                resp.header = StartCommands.ok();
                return MessageNano.toByteArray(resp);
            }
        });

        // 10060 the users a new user may follow: the ones not followed yet
        server.register(10060, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                QueryRecommendStrangerReq req = QueryRecommendStrangerReq.parseFrom(call.body);
                QueryRecommendStrangerResp resp = new QueryRecommendStrangerResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                List<User> others = new ArrayList<User>();
                synchronized (store) {
                    for (User o : store.users()) {
                        if (o.id != u.id && !u.following.contains(o.id) && others.size() < MAX_RECOMMENDED) others.add(o);
                    }
                }
                resp.data = new ApiProtos.RecommendedUserList.UserListResult();
                resp.data.users = FriendCommands.userInfos(store, u, others);
                for (UserProtocol.UserInfo info : resp.data.users) {
                    info.followStatus = info.relation;
                }
                resp.status = StartCommands.ok();
                return MessageNano.toByteArray(resp);
            }
        });

        // 10061 the new user guide is finished
        server.register(10061, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UpdateUserActiveStateReq req = UpdateUserActiveStateReq.parseFrom(call.body);
                UpdateUserActiveStateResp resp = new UpdateUserActiveStateResp();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    synchronized (store) {
                        u.guideFinished = true;
                    }
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
