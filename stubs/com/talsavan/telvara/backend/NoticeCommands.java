// Stand-in for the app's own backend, notification part: the feed notification list.
//   13008 a page of my notifications (RemoteRequests.setPrivacyFlag, NotificationActivity):
//         params.flag is the cursor, params.enabled asks for older ones
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse;
import com.telvara.proto.business.api.BusinessProto;

import java.io.IOException;
import java.util.List;

public class NoticeCommands {
    /** Notifications in one page. */
    public static final int PAGE_SIZE = 20;

    /** Registers the notification commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(13008, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                BusinessProto.PrivacyFlagRequest req = BusinessProto.PrivacyFlagRequest.parseFrom(call.body);
                BusinessProto.PrivacyFlagResponse resp = new BusinessProto.PrivacyFlagResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.status = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                int cursor = req.params == null ? 0 : req.params.flag;
                boolean older = req.params == null || req.params.enabled;
                List<NotiListResponse.NotiItem> page = store.notices().page(u.id, cursor, older, PAGE_SIZE);
                resp.status = StartCommands.ok();
                resp.data = new NotiListResponse();
                resp.data.items = page.toArray(new NotiListResponse.NotiItem[0]);
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
