package com.talsavan.telvara.config;

/**
 * Build-time switches and service keys. Each value can be set for a run through a system
 * property, so a test or a try can choose the environment without a rebuild.
 */
public class ApiKeys {
    /** 0 production, 1 development, 2 function test, 3 pre-release. */
    public static int environment = Integer.getInteger("telvara.environment", 0);
    /** Debug mode lets BaseActivity route deep links from the intent data. */
    public static boolean debugMode = Boolean.getBoolean("telvara.debug");
    /** Conversation id of the customer-service chat, compared by AppHelper.isConfigValue. */
    public static String channel = System.getProperty("telvara.csConversationId", "");
    /** Cleared on logout. */
    public static boolean loggedIn;

    public static String getAppKey() {
        return System.getProperty("telvara.leancloud.appKey", "telvara-app-key");
    }

    public static String getAppSecret() {
        return System.getProperty("telvara.leancloud.appSecret", "telvara-app-secret");
    }
}
