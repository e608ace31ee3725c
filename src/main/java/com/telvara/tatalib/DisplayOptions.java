package com.telvara.tatalib;

/**
 * Placeholder images for the image loads of feed screens: avatars, banners and local pictures.
 */
public class DisplayOptions {
    public static final int AVATAR = MediaConstants.defaultAvatarRes;
    public static final int avatar = MediaConstants.defaultAvatarRes;
    public static final int banner = MediaConstants.defaultRectPictureRes;
    public static final int LOCAL = MediaConstants.defaultPictureRes;
}
