package com.talsavan.telvara.config;

/**
 * Values the backend's config reply (cmd 19001) hands out at start; FirstActivity fills them and
 * the home page, the post composer and the mood popup read them.
 */
public class AppConfig {
    public static String postBubble;
    public static String bubbleConfig;
    public static String typeOneValue;
    public static String typeTwoValue;
    public static String typeThreeValue;
    public static String typeFourValue;
    public static String postContentIconUrl;
    public static String postImageIconUrl;
    public static String postVideoIconUrl;
    public static String appName;
}
