package com.telvara.tatalib;

/**
 * Default images and the directory where pictures are saved. imageDir ends with a separator, so a
 * file name can be appended to it directly.
 */
public class LibConfig {
    public static final int DEFAULT_AVATAR = MediaConstants.defaultAvatarRes;
    public static final int defaultAvatar = MediaConstants.defaultAvatarRes;
    public static final int defaultPictureRes = MediaConstants.defaultPictureRes;
    public static final String imageDir = MediaConstants.imageDir;
}
