package com.talsavan.telvara.utility;

/**
 * Keeps the avatar and names of a user the screen shows, so chats with that user can show them
 * at once (ImmUserCache).
 */
public class StatisticsUtils {

    public static void recordUser(String userId, String avatarUrl, String nickname, String memoName) {
        ImmUserCache.updateUser(userId, avatarUrl, nickname, memoName);
    }
}
