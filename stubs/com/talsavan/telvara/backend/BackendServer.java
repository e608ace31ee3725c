// Stand-in for the app's own backend (the protocol-buffer API behind config.ServerUrls): a small
// HTTP server on this machine's loopback. It takes what HttpRequestUtil posts (an
// application/octet-stream protocol-buffer body with the headers cmdid, timestamp, token, eid and,
// for some calls, channel), picks the handler registered for the cmdid and writes back the bytes the
// handler returns. Handlers answer from a BackendStore; tests fill the store through its methods.
package com.talsavan.telvara.backend;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One posted command as it came in. */
    public static class Call {
        public final int cmdId;
        public final long timestamp;
        public final String token;
        public final String eid;
        public final String channel;
        public final String path;
        public final byte[] body;
        /** The HTTP method (GET, POST, PUT, DELETE) and the query string (or null). */
        public String method = "POST";
        public String query;
        /** True when the request came through the plain HTTP proxy (it names the whole URL), not the TLS tunnel. */
        public boolean throughHttpProxy;

        Call(int cmdId, long timestamp, String token, String eid, String channel, String path, byte[] body) {
            this.cmdId = cmdId;
            this.timestamp = timestamp;
            this.token = token;
            this.eid = eid;
            this.channel = channel;
            this.path = path;
            this.body = body;
        }
    }

    /** Answers one command: returns the serialized reply, or null for "no such command". */
    public interface CommandHandler {
        byte[] handle(Call call) throws IOException;
    }

    private final Map<Integer, CommandHandler> handlers = new ConcurrentHashMap<Integer, CommandHandler>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final BackendStore store;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        this(new BackendStore());
    }

    public BackendServer(BackendStore store) {
        this.store = store;
        AVIMConversation.setServerSide(new ImConversations(store));
    }

    public BackendStore store() {
        return store;
    }

    public BackendServer register(int cmdId, CommandHandler handler) {
        handlers.put(cmdId, handler);
        return this;
    }

    /** The handler registered for the command, or null; a later part may wrap it. */
    public CommandHandler handler(int cmdId) {
        return handlers.get(cmdId);
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for ServerUrls.setServer / the telvara.server property. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** The commands received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    public Call lastCall(int cmdId) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).cmdId == cmdId) return calls.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            if (!"POST".equals(method) && !"GET".equals(method) && !"PUT".equals(method) && !"DELETE".equals(method)) {
                reply(exchange, 405, new byte[0]);
                return;
            }
            int cmdId = parseInt(exchange.getRequestHeaders().getFirst("cmdid"));
            long timestamp = parseLong(exchange.getRequestHeaders().getFirst("timestamp"));
            Call call = new Call(cmdId, timestamp,
                    exchange.getRequestHeaders().getFirst("token"),
                    exchange.getRequestHeaders().getFirst("eid"),
                    exchange.getRequestHeaders().getFirst("channel"),
                    exchange.getRequestURI().getPath(),
                    readAll(exchange.getRequestBody()));
            call.method = method;
            call.query = exchange.getRequestURI().getRawQuery();
            call.throughHttpProxy = exchange.getRequestURI().isAbsolute();
            calls.add(call);
            CommandHandler handler = handlers.get(cmdId);
            byte[] out = handler == null ? null : handler.handle(call);
            if (out == null) {
                reply(exchange, 404, new byte[0]);
            } else {
                reply(exchange, 200, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
