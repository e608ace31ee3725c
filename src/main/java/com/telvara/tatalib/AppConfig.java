package com.telvara.tatalib;

/**
 * Flags and default images shared by the screens. The image fields are drawable ids, used as the
 * placeholder while a picture loads and as the picture when there is none.
 */
public class AppConfig {
    /** Debug builds show extra toasts; release builds leave it false. */
    public static boolean DEBUG = false;
    public static boolean debug = DEBUG;

    /** Whether a feed item shows its type label next to the author. */
    public static boolean showTypeLabel = true;

    public static final int DEFAULT_AVATAR = MediaConstants.defaultAvatarRes;
    public static final int defaultAvatar = MediaConstants.defaultAvatarRes;
    public static final int defaultAvatarRes = MediaConstants.defaultAvatarRes;
    public static final int avatarPlaceholderRes = MediaConstants.defaultAvatarRes;
    public static final int avatarOptions = MediaConstants.defaultAvatarRes;
    public static final int defaultAvatarOptions = MediaConstants.defaultAvatarRes;
    public static final int templateAvatarOptions = MediaConstants.defaultRectPictureRes;
}
