// Stand-in for the app's own backend, expression service: browsing the public expression library.
//   16006 search (RemoteRequests.updateRelation: params.profileId is the keyword, params.relation
//         the page from 1, params.deleteIdol the page size; ExpressionMainActivity, ExpressionListActivity)
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.proto.api.model.ApiProto.ExpressionSearch.PreviewImageList;
import com.telvara.proto.discovery.nano.DiscoveryProtocol;
import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;

import java.io.IOException;
import java.util.List;

public class ExpressionCommands {

    /** Registers the expression commands on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        server.register(16006, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                DiscoveryProtocol.UpdateRelationRequest req = DiscoveryProtocol.UpdateRelationRequest.parseFrom(call.body);
                DiscoveryProtocol.UpdateRelationResponse resp = new DiscoveryProtocol.UpdateRelationResponse();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                String keyword = req.params == null ? "" : req.params.profileId;
                int page = req.params == null ? 1 : Math.max(1, req.params.relation);
                int size = req.params == null || req.params.deleteIdol <= 0 ? 21 : req.params.deleteIdol;
                List<ExpressionItem> hits = store.expressions().search(keyword, page, size);
                resp.header = StartCommands.ok();
                resp.body = new PreviewImageList();
                resp.body.items = hits.toArray(new ExpressionItem[0]);
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
