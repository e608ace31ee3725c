// Stand-in for the TLS side of the older version's backend hosts: some calls name https hosts
// (e.g. .../mobile/data/phone_hold). The JVM's https proxy setting sends them here; each CONNECT is
// answered, the tunnel is opened as a TLS server with a key made for this run (keytool), and the
// plain request inside is passed on to the BackendServer. The JVM's default TLS client is told to
// trust that key, for this machine's tries and tests only.
package com.talsavan.telvara.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class OldProtocolTls {

    private static final char[] PASS = "backend".toCharArray();
    private static SSLContext serverContext;
    private static ServerSocket listener;
    private static javax.net.ssl.SSLSocketFactory savedFactory;
    private static HostnameVerifier savedVerifier;

    /** Sends the JVM's https traffic through a TLS tunnel to this server (see the file's comment). */
    public static synchronized void useAsHttpsProxy(final BackendServer server) throws Exception {
        stopUsingAsHttpsProxy();
        if (serverContext == null) {
            serverContext = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(makeKeyStore(), PASS);
            serverContext.init(kmf.getKeyManagers(), null, null);
        }
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        savedVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String host, SSLSession session) {
                return true;
            }
        });
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        listener = socket;
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket s = socket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                tunnel(s, server.port());
                            }
                        }, "tls-tunnel").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "tls-proxy");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    public static synchronized void stopUsingAsHttpsProxy() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (savedFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
            HttpsURLConnection.setDefaultHostnameVerifier(savedVerifier);
            savedFactory = null;
        }
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
            }
            listener = null;
        }
    }

    /** Answers one CONNECT, then relays the request inside the TLS session to the plain server. */
    static void tunnel(Socket raw, int backendPort) {
        try {
            InputStream in = raw.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                byte[] b = head.toByteArray();
                int n = b.length;
                if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                    break;
                }
            }
            String request = head.toString("ISO-8859-1");
            if (!request.startsWith("CONNECT ")) {
                raw.close();
                return;
            }
            OutputStream out = raw.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            out.flush();
            SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(raw,
                    raw.getInetAddress().getHostAddress(), raw.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            Socket plain = new Socket("127.0.0.1", backendPort);
            pipe(plain.getInputStream(), tls.getOutputStream(), tls, plain);
            pipe(tls.getInputStream(), plain.getOutputStream(), plain, tls);
        } catch (IOException e) {
            try {
                raw.close();
            } catch (IOException ignored) {
            }
        }
    }

    static void pipe(final InputStream from, final OutputStream to, final Socket toSocket, final Socket fromSocket) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int n;
                    while ((n = from.read(buf)) != -1) {
                        to.write(buf, 0, n);
                        to.flush();
                    }
                } catch (IOException e) {
                    // the other side closed
                } finally {
                    try {
                        toSocket.close();
                        fromSocket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "tls-pipe");
        t.setDaemon(true);
        t.start();
    }

    /** A key pair with a self-signed certificate, made by the JDK's keytool. */
    private static KeyStore makeKeyStore() throws Exception {
        File file = File.createTempFile("backend", ".p12");
        file.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=backend", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).start();
        InputStream o = p.getInputStream();
        while (o.read() != -1) {
        }
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream f = new FileInputStream(file);
        try {
            ks.load(f, PASS);
        } finally {
            f.close();
            file.delete();
        }
        return ks;
    }
}
