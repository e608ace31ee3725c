// Stand-in for the app's own backend, account and settings part: log out (cmd 10046,
// RemoteRequests.fetchDefaultConfig as the settings screen sends it last), feedback (10022,
// RemoteRequests.submitFeedback), reports of content or users (10010,
// RemoteRequests.reportContent with a ContentReport.ReportRequest) and switch settings (19023,
// RemoteRequests.updateSetting). Each reads the request as RemoteRequests builds it and answers from the BackendStore; a request without a known session
// is answered with a forced logout.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.account.api.AccountProto;
import com.telvara.proto.app.api.messages.ReportContentRequest;
import com.telvara.proto.app.api.messages.ReportContentResponse;
import com.telvara.proto.client.user.UserProto;
import com.telvara.proto.system.api.SystemProtocol;

import java.io.IOException;

public class AccountCommands {
    /** Longest feedback text taken. */
    public static final int MAX_FEEDBACK = 1000;

    /** Registers the account and settings commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 10046 log out: ends the session the header names
        server.register(10046, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                UserProto.FetchDefaultConfigRequest req = UserProto.FetchDefaultConfigRequest.parseFrom(call.body);
                UserProto.FetchDefaultConfigResponse resp = new UserProto.FetchDefaultConfigResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    store.signOut(u);
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10022 feedback text
        server.register(10022, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                AccountProto.FeedbackRequest req = AccountProto.FeedbackRequest.parseFrom(call.body);
                AccountProto.FeedbackResponse resp = new AccountProto.FeedbackResponse();
                User u = StartCommands.session(store, req.header);
                String text = req.params == null || req.params.content == null ? "" : req.params.content.trim();
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (text.length() == 0 || text.length() > MAX_FEEDBACK) {
                    resp.status = StartCommands.error(StartCommands.CODE_FAILED, "feedback empty or too long");
                } else {
                    store.addFeedback(u.id, text);
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 10010 report: type 1 a user, otherwise a piece of content (handleType, contentId, msgId)
        server.register(10010, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ReportContentRequest req = ReportContentRequest.parseFrom(call.body);
                ReportContentResponse resp = new ReportContentResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || req.body.reason == null || req.body.reason.length() == 0) {
                    resp.status = StartCommands.error(StartCommands.CODE_FAILED, "reason missing");
                } else if (req.body.type == 1 && store.user(req.body.userId) == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FAILED, "no such user");
                } else {
                    store.addReport(u.id, req.body);
                    resp.status = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        // 19023 a switch setting (item, state 0 or 1): kept for the user
        server.register(19023, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                SystemProtocol.SettingRequest req = SystemProtocol.SettingRequest.parseFrom(call.body);
                SystemProtocol.SettingResponse resp = new SystemProtocol.SettingResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || req.body.item <= 0 || req.body.state < 0) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "bad setting");
                } else {
                    store.setSetting(u.id, req.body.item, req.body.state);
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
