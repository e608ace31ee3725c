package com.telvara.tatalib;

/**
 * Placeholder images of list items: AVATAR for user pictures, PICTURE for content pictures.
 */
public class DefaultImages {
    public static final int AVATAR = MediaConstants.defaultAvatarRes;
    public static final int PICTURE = MediaConstants.defaultPictureRes;
}
