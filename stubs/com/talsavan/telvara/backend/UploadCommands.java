// Stand-in for the app's own backend, upload part, and for Qiniu's form-upload host: command 11801
// (RemoteRequests.submitFiles) hands out one upload token per storage key, in the "ak:sign:policy"
// form Qiniu's UploadManager reads; UploadHost takes the multipart form upload that UploadManager
// sends with such a token (fields token, key, file), keeps the file under its key and answers
// Qiniu's JSON reply. A file over 4 MB comes as UploadManager sends it, in blocks: mkblk opens a
// block with its first chunk, bput adds a chunk (each answers ctx, checksum, crc32, offset, host),
// mkfile joins the blocks in the order of the ctx list in its body and keeps the file under its
// key. Tests point the app's UploadManager at it with ImageUploadUtil.setUploadHost.
// It is also the image host: a GET of /<key> (the app's image suffixes after '?' aside) answers the
// file uploaded under that key, and a QR card that 19006 names (qrcode/<content>.png) as a picture
// drawn from its content; the app is pointed at it with ServerUrls.setImage(imageBase()).
package com.talsavan.telvara.backend;

import com.google.protobuf.nano.MessageNano;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.BackendServer.CommandHandler;
import com.telvara.net.proto.model.ApiProto;
import com.telvara.proto.user.nano.FeedItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class UploadCommands {
    public static final String BUCKET = "telvara";

    /** Registers 11801 on the server; the tokens it hands out are accepted by the given host. */
    public static BackendServer install(final BackendServer server, final UploadHost host) {
        final BackendStore store = server.store();
        server.register(11801, new CommandHandler() {
            @Override
            public byte[] handle(Call call) throws IOException {
                FeedItem.UploadFilesRequest req = FeedItem.UploadFilesRequest.parseFrom(call.body);
                FeedItem.UploadFilesResponse resp = new FeedItem.UploadFilesResponse();
                if (StartCommands.session(store, req.header) == null) {
                    resp.header = StartCommands.error(StartCommands.CODE_FORCE_LOGOUT, "session expired");
                } else if (req.body == null || req.body.files.length == 0) {
                    resp.header = StartCommands.error(StartCommands.CODE_FAILED, "no files");
                } else {
                    ApiProto.Upload.UploadResponse data = new ApiProto.Upload.UploadResponse();
                    data.tokens = new String[req.body.files.length];
                    for (int i = 0; i < data.tokens.length; i++) {
                        data.tokens[i] = host.issueToken(req.body.files[i]);
                    }
                    resp.header = StartCommands.ok();
                    resp.data = data;
                }
                return MessageNano.toByteArray(resp);
            }
        });
        return server;
    }

    /** The form-upload host: one POST of a multipart form to "/" per file. */
    public static class UploadHost {
        private final Map<String, String> tokens = new HashMap<String, String>();
        private final Map<String, byte[]> files = new HashMap<String, byte[]>();
        /** Blocks of block uploads under way, each under the ctx last handed out for it. */
        private final Map<String, ByteArrayOutputStream> blocks = new HashMap<String, ByteArrayOutputStream>();
        private HttpServer server;

        public UploadHost start(int port) throws IOException {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        serve(exchange);
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.start();
            return this;
        }

        public void stop() {
            if (server != null) {
                server.stop(0);
                server = null;
            }
        }

        /** "http://host:port/", the value for ServerUrls.setImage. */
        public String imageBase() {
            return "http://" + hostPort() + "/";
        }

        /** "host:port", the value for ImageUploadUtil.setUploadHost. */
        public String hostPort() {
            return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        }

        /** A token for one key, valid for an hour. */
        public synchronized String issueToken(String key) {
            long deadline = System.currentTimeMillis() / 1000 + 3600;
            String policy = "{\"scope\":\"" + BUCKET + ":" + key + "\",\"deadline\":" + deadline + "}";
            String token = "telvara-ak:" + UUID.randomUUID().toString().replace("-", "") + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            tokens.put(token, key);
            return token;
        }

        /** The bytes stored under the key, or null. */
        public synchronized byte[] file(String key) {
            return files.get(key);
        }

        private void serve(HttpExchange exchange) throws IOException {
            if ("GET".equals(exchange.getRequestMethod())) {
                String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
                byte[] data = file(key);
                if (data == null && key.startsWith("qrcode/") && key.endsWith(".png")) {
                    data = qrPicture(key.substring("qrcode/".length(), key.length() - ".png".length()));
                }
                exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                if (data != null) exchange.getResponseBody().write(data);
                return;
            }
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/")) {
                serveBlock(exchange, path.split("/"));
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, byte[]> form = type == null ? new HashMap<String, byte[]>() : parseMultipart(body, type);
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null;
            byte[] file = form.get("file");
            String reqId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            synchronized (this) {
                String allowed = token == null ? null : tokens.get(token);
                if (allowed == null || file == null || (key != null && !key.equals(allowed))) {
                    reply(exchange, 401, reqId, "{\"error\":\"bad token\"}");
                    return;
                }
                files.put(allowed, file);
                key = allowed;
            }
            reply(exchange, 200, reqId, "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(file)) + "\"}");
        }

        /**
         * One request of a block upload, its path split at '/': mkblk/<block size> and
         * bput/<ctx>/<offset in the block> with a chunk as body, mkfile/<size>/mimeType/../fname/..
         * /key/<url-safe base64 key> with the blocks' ctx list as body; the token comes in the
         * "Authorization: UpToken <token>" header.
         */
        private void serveBlock(HttpExchange exchange, String[] path) throws IOException {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
            byte[] body = readAll(exchange.getRequestBody());
            String reqId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String key;
            synchronized (this) {
                key = token == null ? null : tokens.get(token);
                if (key == null) {
                    reply(exchange, 401, reqId, "{\"error\":\"bad token\"}");
                    return;
                }
                if (path[1].equals("mkfile")) {
                    for (int i = 3; i + 1 < path.length; i += 2) {
                        if (path[i].equals("key")
                                && !key.equals(new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8))) {
                            reply(exchange, 401, reqId, "{\"error\":\"key doesn't match scope\"}");
                            return;
                        }
                    }
                    ByteArrayOutputStream file = new ByteArrayOutputStream();
                    for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                        ByteArrayOutputStream block = blocks.remove(ctx);
                        if (block == null) {
                            reply(exchange, 701, reqId, "{\"error\":\"invalid ctx\"}");
                            return;
                        }
                        block.writeTo(file);
                    }
                    files.put(key, file.toByteArray());
                } else {
                    ByteArrayOutputStream block = path[1].equals("mkblk") ? new ByteArrayOutputStream() : blocks.remove(path[2]);
                    if (block == null || (path[1].equals("bput") && Integer.parseInt(path[3]) != block.size())) {
                        reply(exchange, 701, reqId, "{\"error\":\"invalid ctx\"}");
                        return;
                    }
                    block.write(body);
                    String ctx = UUID.randomUUID().toString().replace("-", "");
                    blocks.put(ctx, block);
                    CRC32 crc = new CRC32();
                    crc.update(body);
                    reply(exchange, 200, reqId, "{\"ctx\":\"" + ctx + "\",\"checksum\":\"" + checksum(body)
                            + "\",\"crc32\":" + crc.getValue() + ",\"offset\":" + block.size()
                            + ",\"host\":\"http://" + hostPort() + "\"}");
                    return;
                }
            }
            byte[] file = file(key);
            reply(exchange, 200, reqId, "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(file)) + "\"}");
        }

        /** The chunk's SHA-1, url-safe base64. */
        private static String checksum(byte[] chunk) {
            try {
                return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(chunk));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A QR code of the content, 300 pixels square, as a PNG. */
        static byte[] qrPicture(String content) throws IOException {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 300; x++) {
                    for (int y = 0; y < 300; y++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            } catch (WriterException e) {
                throw new IOException(e);
            }
        }

        private static void reply(HttpExchange exchange, int status, String reqId, String json) throws IOException {
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.getResponseHeaders().set("X-Reqid", reqId);
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }

        /** Splits a multipart/form-data body into its named parts. */
        static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
            Map<String, byte[]> parts = new HashMap<String, byte[]>();
            int b = contentType.indexOf("boundary=");
            if (b < 0) return parts;
            String boundaryValue = contentType.substring(b + 9).trim();
            if (boundaryValue.startsWith("\"")) boundaryValue = boundaryValue.substring(1, boundaryValue.length() - 1);
            byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, boundary, start);
                if (headersEnd < 0 || next < 0) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int dataStart = headersEnd + 4;
                    int dataEnd = next - 2; // the CRLF before the boundary
                    byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                    System.arraycopy(body, dataStart, data, 0, data.length);
                    parts.put(name, data);
                }
                pos = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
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
    }
}
