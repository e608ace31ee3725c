package com.telvara.tatalib;

/**
 * Constants of the library: the avatar shown while a user's picture loads or when there is none.
 */
public class Constants {
    public static final int DEFAULT_AVATAR = MediaConstants.defaultAvatarRes;
}
