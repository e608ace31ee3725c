package com.talsavan.telvara.setting;

/**
 * The notification switches (501 likes, 502 comments, 503 biu, ...) under the name the
 * notification settings screens call them by; SettingSwitchHelper keeps them.
 */
public class NotiSettingStore extends SettingSwitchHelper {
}
