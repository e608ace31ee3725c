// Stand-in for the older version's live notice channel and the plain sockets of its fixed hosts: the
// notice centre (NotificationCenterService) opens a raw socket to its host's port 3030 and sends
// "GET /user/<id>", waiting for one notice. The JVM's SOCKS proxy setting sends such sockets here
// (socksProxyHost/socksProxyPort, see useAsSocksProxy); a CONNECT to port 3030 is answered in-process
// with the user's next queued notice (OldEventStore.takeNotice), any other port is relayed to the
// BackendServer.
package com.talsavan.telvara.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class OldProtocolSocks {

    /** The port of the notice centre's live channel, as the code names it. */
    static final int NOTICE_PORT = 3030;
    /** How long the live channel holds a request open when no notice comes (the client waits 60 s). */
    static long noticeWaitMillis = 20000;

    private static ServerSocket listener;

    /** Sends the JVM's plain sockets (not to this machine) through this relay (see the file's comment). */
    public static synchronized void useAsSocksProxy(final BackendServer server, final OldProtocolStore store)
            throws IOException {
        stopUsingAsSocksProxy();
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        listener = socket;
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket s = socket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(s, server.port(), store);
                            }
                        }, "socks-client").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "socks-proxy");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(socket.getLocalPort()));
    }

    public static synchronized void stopUsingAsSocksProxy() {
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
            }
            listener = null;
        }
    }

    /** One SOCKS5 client: no authentication, one CONNECT, then the live channel or a relay. */
    static void serve(Socket client, int backendPort, OldProtocolStore store) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() != 5) {
                client.close();
                return;
            }
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[] {5, 0});
            out.flush();
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            in.readFully(new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()]);
            int port = in.readUnsignedShort();
            if (command != 1) {
                client.close();
                return;
            }
            out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            out.flush();
            if (port == NOTICE_PORT) {
                liveNotice(in, out, store);
                client.close();
                return;
            }
            Socket plain = new Socket("127.0.0.1", backendPort);
            OldProtocolTls.pipe(plain.getInputStream(), out, client, plain);
            OldProtocolTls.pipe(in, plain.getOutputStream(), plain, client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads "GET /user/<id>" and answers, in one write, {"message": "{\"reply\": {time, message}}"} with the
     * user's next notice, or an empty answer when none came in time (the client then asks again).
     */
    private static void liveNotice(DataInputStream in, OutputStream out, OldProtocolStore store) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            head.write(in.readUnsignedByte());
        }
        String line = head.toString("ISO-8859-1").split("\r\n")[0];
        String body = "";
        try {
            long userId = Long.parseLong(line.replaceAll("^GET /user/([0-9]+).*$", "$1"));
            OldEventStore.OfflineNotice notice = store.events.takeNotice(userId, noticeWaitMillis);
            if (notice != null) {
                JSONObject reply;
                synchronized (store.events) {
                    reply = new JSONObject().put("time", notice.time).put("message", new JSONObject(notice.message));
                }
                body = new JSONObject().put("message", new JSONObject().put("reply", reply).toString()).toString();
            }
        } catch (NumberFormatException e) {
            // not a notice request: an empty answer
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes("UTF-8");
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\n\r\n" + body).getBytes("UTF-8"));
        out.flush();
    }
}
