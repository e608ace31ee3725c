/*
 * String keys for passing conversation and member data through Intent extras, plus one QR code
 * address prefix for each server environment.
 */
package com.avoscloud.leanchatlib.utils;

/**
 * 聊天库用到的常量：Intent 里的键和二维码的地址前缀
 */
public class Constants {
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CONVERSATION_NAME = "conversation_name";
    public static final String MEMBER_ID = "member_id";

    public static final String PROD_QR_CODE_DOMAIN = "https://www.service.example/qr/";
    public static final String DEV_QR_CODE_DOMAIN = "https://dev.service.example/qr/";
    public static final String FT_QR_CODE_DOMAIN = "https://ft.service.example/qr/";
}
