// Stand-in for the app's own backend, part 1: the commands of the app's start and sign-in
// (config 19001, status 19002, note 19016, device report 19021, user info 19022, and the account
// commands 10001-10005). Each reads the request as utility.RemoteRequests builds it and answers
// from the BackendStore, with the reply message RemoteRequests parses. Later parts register their
// own commands on the same BackendServer.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.account.api.AccountProtocol.CountryCodeList;
import com.telvara.proto.account.api.model.UserStatus;
import com.telvara.proto.api.nano.messages.GuideItem;
import com.telvara.proto.api.nano.messages.config.AppConfigResponse;
import com.telvara.proto.api.nano.messages.config.UpgradeInfo;
import com.telvara.proto.api.nano.messages.guide.GuideResponse;
import com.telvara.proto.client.api.ProtocolMessages;
import com.telvara.proto.common.UserProtocol.ResponseHeader;
import com.telvara.proto.social.api.SocialProtocol;
import com.telvara.proto.system.api.SystemProtocol;
import com.telvara.proto.user.UserProtocol.RequestHeader;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class StartCommands {
    /** Header code that makes the app drop its session (RemoteRequests.handleResponseError). */
    public static final int CODE_FORCE_LOGOUT = 5;
    public static final int CODE_FAILED = 1;

    private static final SecureRandom random = new SecureRandom();

    /** Registers the start and sign-in commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 19001 config: upgrade offer, post bubble, config items, the assistant's avatar
        server.register(19001, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.ConfigRequest req = ProtocolMessages.ConfigRequest.parseFrom(call.body);
                BackendStore.Config c = store.config();
                AppConfigResponse body = new AppConfigResponse();
                synchronized (store) {
                    int clientVersion = req.body == null ? 0 : req.body.firstValue;
                    if (c.latestVersionCode > 0 && clientVersion < c.latestVersionCode) {
                        UpgradeInfo up = new UpgradeInfo();
                        up.upgradeType = c.upgradeType;
                        up.title = nz(c.upgradeTitle);
                        up.description = nz(c.upgradeDescription);
                        up.downloadUrl = nz(c.downloadUrl);
                        body.upgradeInfo = up;
                    }
                    body.postBubble = nz(c.postBubble);
                    body.bubbleConfig = nz(c.bubbleConfig);
                    body.expressionMoreText = nz(c.expressionMoreText);
                    body.logSessionId = Long.toHexString(random.nextLong());
                    AppConfigResponse.ConfigItem[] items = new AppConfigResponse.ConfigItem[c.items.size()];
                    int i = 0;
                    for (Map.Entry<Integer, String> e : c.items.entrySet()) {
                        items[i] = new AppConfigResponse.ConfigItem();
                        items[i].type = e.getKey();
                        items[i].value = e.getValue();
                        i++;
                    }
                    body.configItems = items;
                    body.avatar = nz(c.assistantAvatar);
                    body.countryCodes = c.countryCodes.toArray(new CountryCodeList.CountryCode[0]);
                }
                ProtocolMessages.ConfigResponse resp = new ProtocolMessages.ConfigResponse();
                resp.header = ok();
                resp.body = body;
                return MessageNano.toByteArray(resp);
            }
        });

        // 19002 status: records the client's status, answers the guide entries held for it
        server.register(19002, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.StatusRequest req = ProtocolMessages.StatusRequest.parseFrom(call.body);
                User u = session(store, req.header);
                if (u != null && req.body != null) {
                    synchronized (store) {
                        u.statuses.add(req.body.status);
                    }
                }
                List<Object> stored = store.guideItems();
                GuideResponse body = new GuideResponse();
                body.items = new GuideItem[stored.size()];
                for (int i = 0; i < stored.size(); i++) {
                    body.items[i] = (GuideItem) stored.get(i);
                }
                ProtocolMessages.StatusResponse resp = new ProtocolMessages.StatusResponse();
                resp.header = ok();
                resp.body = body;
                return MessageNano.toByteArray(resp);
            }
        });

        // 19016 note (the Wi-Fi BSSID): kept with the user, or with the device before sign-in
        server.register(19016, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.NoteRequest req = ProtocolMessages.NoteRequest.parseFrom(call.body);
                if (req.body != null) {
                    store.addNote(session(store, req.header), call.eid, req.body.note);
                }
                ProtocolMessages.NoteResponse resp = new ProtocolMessages.NoteResponse();
                resp.header = ok();
                return MessageNano.toByteArray(resp);
            }
        });

        // 19021 device report, sent once per install
        server.register(19021, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SystemProtocol.ReportRequest req = SystemProtocol.ReportRequest.parseFrom(call.body);
                BackendStore.DeviceReport r = new BackendStore.DeviceReport();
                r.eid = call.eid;
                r.channel = call.channel;
                if (req.body != null && req.body.deviceInfo != null) {
                    r.brand = req.body.deviceInfo.brand;
                    r.model = req.body.deviceInfo.model;
                    r.osVersion = req.body.deviceInfo.osVersion;
                    r.screenSize = req.body.deviceInfo.screenSize;
                }
                store.addDeviceReport(r);
                SystemProtocol.ReportResponse resp = new SystemProtocol.ReportResponse();
                resp.header = ok();
                return MessageNano.toByteArray(resp);
            }
        });

        // 19022 user info of the signed-in user
        server.register(19022, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SystemProtocol.UserInfoRequest2 req = SystemProtocol.UserInfoRequest2.parseFrom(call.body);
                SystemProtocol.UserInfoResponse resp = new SystemProtocol.UserInfoResponse();
                User u = session(store, req.header);
                if (u == null) {
                    resp.header = error(CODE_FORCE_LOGOUT, "session expired");
                } else {
                    resp.header = ok();
                    SystemProtocol.UserInfoResponse.Result body = new SystemProtocol.UserInfoResponse.Result();
                    synchronized (store) {
                        body.userId = u.id;
                        body.nickname = nz(u.nickname);
                        body.avatar = nz(u.avatar);
                        body.gender = u.gender;
                        body.phonePrefix = nz(u.phonePrefix);
                        body.phone = nz(u.phone);
                    }
                    resp.body = body;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10001 send a verification code (uid: 1 SMS, 2 voice; user: phone; content: prefix;
        // type: 4 sign-in or registration, 3 change of the bound phone)
        server.register(10001, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SocialProtocol.CollectRequest req = SocialProtocol.CollectRequest.parseFrom(call.body);
                SocialProtocol.CollectResponse resp = new SocialProtocol.CollectResponse();
                String phone = req.body == null ? null : req.body.user;
                if (phone == null || phone.length() == 0) {
                    resp.header = error(CODE_FAILED, "phone number missing");
                } else if (req.body.type == 3 && store.userByPhone(phone) != null) {
                    resp.header = error(CODE_FAILED, "this phone number is already bound");
                } else {
                    store.issueCode(phone);
                    resp.header = ok();
                    SocialProtocol.CollectResponse.Result body = new SocialProtocol.CollectResponse.Result();
                    body.registerState = store.userByPhone(phone) == null ? 1 : 2;
                    resp.body = body;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10002 register with phone and code (address: phone, user: prefix, deviceType: code)
        server.register(10002, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SocialProtocol.AddressRequest req = SocialProtocol.AddressRequest.parseFrom(call.body);
                SocialProtocol.AddressResponse resp = new SocialProtocol.AddressResponse();
                String phone = req.body == null ? null : req.body.address;
                if (phone == null || !store.checkCode(phone, req.body.deviceType)) {
                    resp.header = error(CODE_FAILED, "wrong verification code");
                } else if (store.userByPhone(phone) != null) {
                    resp.header = error(CODE_FAILED, "this phone number is already registered");
                } else {
                    User u = store.addUser(req.body.user, phone, null, null);
                    resp.header = ok();
                    SocialProtocol.AddressResponse.Result body = new SocialProtocol.AddressResponse.Result();
                    body.userId = u.id;
                    body.csConvId = u.csConvId;
                    resp.body = body;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10003 sign in with phone and code (user: phone, gender: code, birthday: 1 sign-in,
        // 0 right after registration)
        server.register(10003, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SocialProtocol.ProfileRequest req = SocialProtocol.ProfileRequest.parseFrom(call.body);
                SocialProtocol.ProfileResponse resp = new SocialProtocol.ProfileResponse();
                String phone = req.body == null ? null : req.body.user;
                User u = phone == null ? null : store.userByPhone(phone);
                if (phone == null || !store.checkCode(phone, req.body.gender)) {
                    resp.header = error(CODE_FAILED, "wrong verification code");
                } else if (u == null) {
                    resp.header = error(CODE_FAILED, "no account for this phone number");
                } else {
                    store.consumeCode(phone);
                    String key = store.signIn(u);
                    resp.header = ok();
                    SocialProtocol.ProfileResponse.Result body = new SocialProtocol.ProfileResponse.Result();
                    body.userId = u.id;
                    body.userKey = key;
                    // the token the app sends with its 190xx requests: the session this sign-in made
                    body.loginToken = key;
                    body.guideMainClickToRefresh = u.logins == 1 ? 1 : 0;
                    resp.body = body;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10004 account status after start and sign-in (RemoteRequests.rateItem; the app saves it
        // with AppHelper.saveUserStatus and decides home or registration on infoCompleted):
        // answers the stored state, or forces a logout when the session is not (or no longer) known
        server.register(10004, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SocialProtocol.RateRequest req = SocialProtocol.RateRequest.parseFrom(call.body);
                SocialProtocol.RateResponse resp = new SocialProtocol.RateResponse();
                User u = session(store, req.header);
                if (u == null) {
                    resp.header = error(CODE_FORCE_LOGOUT, "session expired");
                } else {
                    UserStatus.Data body = new UserStatus.Data();
                    synchronized (store) {
                        u.ratings.add(new int[]{req.body == null ? 0 : req.body.rating,
                                req.body == null ? 0 : req.body.object});
                        body.infoCompleted = u.hasBasicInfo();
                        body.newUserGuideFinish = u.guideFinished;
                        body.frozenStatus = u.frozenStatus;
                    }
                    resp.header = ok();
                    resp.body = body;
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10005 basic info of a new account: nickname, avatar, gender
        server.register(10005, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SocialProtocol.OrderRequest req = SocialProtocol.OrderRequest.parseFrom(call.body);
                SocialProtocol.OrderResponse resp = new SocialProtocol.OrderResponse();
                User u = session(store, req.header);
                if (u == null) {
                    resp.header = error(CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || req.body.nickname == null || req.body.nickname.trim().length() == 0) {
                    resp.header = error(CODE_FAILED, "nickname missing");
                } else {
                    synchronized (store) {
                        u.nickname = req.body.nickname.trim();
                        u.avatar = req.body.avatar;
                        u.gender = req.body.gender;
                    }
                    resp.header = ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    static User session(BackendStore store, RequestHeader header) {
        return header == null ? null : store.session(header.uid, header.userKey);
    }

    /** Whether the request asks for English: the header's language is LanguageHelper.getLanguageType (0 Chinese, 1 English). */
    static boolean english(RequestHeader header) {
        return header != null && header.language == 1;
    }

    static ResponseHeader ok() {
        ResponseHeader h = new ResponseHeader();
        h.code = 0;
        return h;
    }

    static ResponseHeader error(int code, String text) {
        ResponseHeader h = new ResponseHeader();
        h.code = code;
        h.errorMessage = text;
        h.message = text;
        return h;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
