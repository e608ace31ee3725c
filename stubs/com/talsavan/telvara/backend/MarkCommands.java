// Stand-in for the app's own backend, part 3: the usage marks (cmd 19020, RemoteRequests.uploadMarks
// as MarkRecorder sends them, and cmd 19017, RemoteRequests.sendMarkArray's batch). Each mark is
// kept in the BackendStore; the sign-up screens send 19020 marks before there is a session, so those
// need none, while a 19017 batch without a known session is answered with a forced logout.
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.telvara.proto.client.api.ProtocolMessages;

import java.io.IOException;

public class MarkCommands {

    /** Registers the mark commands on the server, storing what they send. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 19020 marks: page id, operation, state, feed type, object id, time and log session
        server.register(19020, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.MarkRequest req = ProtocolMessages.MarkRequest.parseFrom(call.body);
                ProtocolMessages.MarkResponse resp = new ProtocolMessages.MarkResponse();
                if (req.body == null || req.body.items.length == 0) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "no marks");
                } else {
                    for (ProtocolMessages.MarkRequest.MarkParams.MarkItem item : req.body.items) {
                        store.addMark(item);
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });

        // 19017 batch of marks
        server.register(19017, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                ProtocolMessages.BatchRequest req = ProtocolMessages.BatchRequest.parseFrom(call.body);
                ProtocolMessages.BatchResponse resp = new ProtocolMessages.BatchResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else {
                    if (req.body != null) {
                        for (ProtocolMessages.BatchRequest.BatchParams.BatchItem item : req.body.items) {
                            store.addMark(item);
                        }
                    }
                    resp.header = StartCommands.ok();
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
