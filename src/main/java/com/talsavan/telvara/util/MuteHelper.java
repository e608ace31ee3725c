package com.talsavan.telvara.util;

import com.talsavan.telvara.utility.NoDisturbUtil;

/**
 * Whether the signed-in user muted a single chat with this user (免打扰).
 */
public class MuteHelper {

    public static boolean isMuted(String userId) {
        return userId != null && NoDisturbUtil.isNoDisturbUser(userId, "");
    }
}
