// Stand-in for the app's own backend, part 2: the home feed (cmd 11042, RemoteRequests.requestHomeFeed).
// Answers a page of the feed cards held in the BackendStore, newest first, with the reply message
// RemoteRequests parses (Protos.HomePage.Response whose body is the Cards MainPageActivity shows).
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.talsavan.telvara.backend.BackendStore.User;
import com.telvara.protocol.home.model.Protos;

import java.io.IOException;
import java.util.List;

public class FeedCommands {
    /** Cards in one page of the home feed. */
    public static final int PAGE_SIZE = 10;

    /** Registers the home feed command on the server, answering from its store. */
    public static BackendServer install(final BackendServer server) {
        final BackendStore store = server.store();

        // 11042 home feed page (body.pageNo from 1): the stored cards, newest first; page 1 also
        // tells how many cards came since the user's previous first page
        server.register(11042, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                Protos.HomePage.Request req = Protos.HomePage.Request.parseFrom(call.body);
                Protos.HomePage.Response resp = new Protos.HomePage.Response();
                User u = StartCommands.session(store, req.header);
                if (u == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                    return MessageNano.toByteArray(resp);
                }
                int pageNo = req.body == null ? 1 : Math.max(1, req.body.pageNo);
                List<Object> stored = store.feedEntries();
                int from = stored.size() - 1 - (pageNo - 1) * PAGE_SIZE;
                int count = Math.max(0, Math.min(PAGE_SIZE, from + 1));
                Protos.HomePage.Cards body = new Protos.HomePage.Cards();
                body.entries = new Protos.HomePage.Cards.Entry[count];
                for (int i = 0; i < count; i++) {
                    body.entries[i] = (Protos.HomePage.Cards.Entry) stored.get(from - i);
                }
                body.hasMore = from + 1 > count;
                body.refreshHint = "";
                if (pageNo == 1) {
                    String hint = store.config().feedRefreshHint;
                    synchronized (store) {
                        int fresh = stored.size() - u.feedSeen;
                        if (hint != null && fresh > 0) {
                            body.refreshHint = String.format(hint, fresh);
                        }
                        u.feedSeen = stored.size();
                    }
                }
                resp.header = StartCommands.ok();
                resp.body = body;
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }
}
