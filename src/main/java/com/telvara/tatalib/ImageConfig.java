package com.telvara.tatalib;

/**
 * Placeholder of the chat list's avatars.
 */
public class ImageConfig {
    public static final int avatarOptions = MediaConstants.defaultAvatarRes;
}
