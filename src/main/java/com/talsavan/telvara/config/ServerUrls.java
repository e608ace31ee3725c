package com.talsavan.telvara.config;

import android.util.Base64;

/**
 * Addresses of the backend and of the web pages the app opens.
 * <p>
 * Every protocol call posts to one of the api URLs below; the backend tells the commands apart
 * by the cmdid header, so each URL is the base plus the command group. The base comes from the
 * system property {@code telvara.server} (for example {@code http://127.0.0.1:8080}) and falls
 * back to the production host. Web pages come from {@code telvara.web}, images from
 * {@code telvara.image}. {@link #setServer(String)} switches the api base at run time, for tests
 * and tries that start a backend on this machine.
 */
public class ServerUrls {
    public static final String SERVER_PROPERTY = "telvara.server";
    public static final String WEB_PROPERTY = "telvara.web";
    public static final String IMAGE_PROPERTY = "telvara.image";

    public static final String DEFAULT_SERVER = "https://api.telvara.example";
    public static final String DEFAULT_WEB = "https://www.telvara.example";
    public static final String DEFAULT_IMAGE = "http://imagecloud.example/";

    public static String serverBase;

    // account, profile and social commands 100xx
    public static String apiUrl10000;
    // feed, topic and discover commands 110xx, uploads 11801
    public static String apiUrl11000;
    // chat records 120xx
    public static String apiUrl12000;
    // notices, flash rooms and live rooms 130xx, 132xx
    public static String apiUrl13000;
    // system commands 190xx: config, status, user info, reports
    public static String apiUrl19000;
    // older account commands 10009-10032
    public static String API_URL;
    // group conversation commands 133xx
    public static String DEV_URL;
    // photo upload 14005
    public static String DEBUG_BASE_URL;
    // stickers 14008, 14009
    public static String API_SERVER_URL;
    // expressions 160xx
    public static String DISCOVERY_SERVER_URL;

    public static String webBase;
    public static String helpUrl;
    public static String guideUrl;
    public static String tutorialUrl;
    public static String notificationGuideUrl;
    public static String namecardUrl;
    public static String forumIndexUrl;
    public static String downloadUrl;

    public static String imageUrl;
    public static String imageCdnUrl;

    static {
        setServer(System.getProperty(SERVER_PROPERTY));
        setWeb(System.getProperty(WEB_PROPERTY));
        setImage(System.getProperty(IMAGE_PROPERTY));
    }

    /**
     * Points every api URL at the given base; null or empty restores the production host.
     */
    public static void setServer(String base) {
        serverBase = trimSlash(base == null || base.trim().length() == 0 ? DEFAULT_SERVER : base.trim());
        apiUrl10000 = serverBase + "/api/10000";
        apiUrl11000 = serverBase + "/api/11000";
        apiUrl12000 = serverBase + "/api/12000";
        apiUrl13000 = serverBase + "/api/13000";
        apiUrl19000 = serverBase + "/api/19000";
        API_URL = serverBase + "/api/user";
        DEV_URL = serverBase + "/api/group";
        DEBUG_BASE_URL = serverBase + "/api/photo";
        API_SERVER_URL = serverBase + "/api/sticker";
        DISCOVERY_SERVER_URL = serverBase + "/api/face";
    }

    public static void setWeb(String base) {
        webBase = trimSlash(base == null || base.trim().length() == 0 ? DEFAULT_WEB : base.trim());
        helpUrl = webBase + "/help";
        guideUrl = webBase + "/guide";
        tutorialUrl = webBase + "/tutorial";
        notificationGuideUrl = webBase + "/notification_guide";
        namecardUrl = webBase + "/namecard";
        forumIndexUrl = webBase + "/share";
        downloadUrl = webBase + "/download/telvara.apk";
    }

    public static void setImage(String base) {
        String b = base == null || base.trim().length() == 0 ? DEFAULT_IMAGE : base.trim();
        imageUrl = b.endsWith("/") ? b : b + "/";
        imageCdnUrl = imageUrl;
    }

    public static String getTermUrl() {
        return webBase + "/terms";
    }

    public static String getBehaviorUrl() {
        return webBase + "/behavior";
    }

    public static String getVersionUrl() {
        return webBase + "/version";
    }

    /**
     * The watermark image as the image service expects it in a watermark/3/image/ parameter:
     * its URL in URL-safe base64.
     */
    public static String getWatermarkUrl() {
        return encodeUrl(imageUrl + "watermark.png");
    }

    public static String getPlayIconUrl() {
        return encodeUrl(imageUrl + "play_icon.png");
    }

    private static String encodeUrl(String url) {
        return Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static String trimSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
