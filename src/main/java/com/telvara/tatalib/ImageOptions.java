package com.telvara.tatalib;

/**
 * Placeholders for avatar and picture loads.
 */
public class ImageOptions {
    public static final int AVATAR = MediaConstants.defaultAvatarRes;
    public static final int avatar = MediaConstants.defaultAvatarRes;
    public static final int defaultOptions = MediaConstants.defaultPictureRes;
}
