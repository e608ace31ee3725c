// Stand-in for the app's own backend, part: share results. ShareUtil reports every share (done,
// failed or cancelled) with cmd 19010 (RemoteRequests.uploadTrackPoints: the shared content in the
// point's text, then share type, platform, result); the reports are kept in the PostStore.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.client.api.ProtocolMessages;

import java.io.IOException;

public class ShareCommands {

    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(19010, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.TrackPointsRequest req = ProtocolMessages.TrackPointsRequest.parseFrom(call.body);
                ProtocolMessages.TrackPointsResponse resp = new ProtocolMessages.TrackPointsResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    if (req.body != null) {
                        for (ProtocolMessages.TrackPointsRequest.TrackPointsParams.TrackPoint p : req.body.points) {
                            PostStore.ShareReport r = new PostStore.ShareReport();
                            r.userId = u.id;
                            r.content = p.latitude;
                            r.shareType = p.value1;
                            r.platform = p.value2;
                            r.result = p.value3;
                            store.posts().addShareReport(r);
                        }
                    }
                    resp.header = StartCommands.ok();
                    resp.body = new ProtocolMessages.TrackPointsResponse.Body();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
