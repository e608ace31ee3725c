/*
 * Holds app-wide constants: drawable resource ids used as image placeholders, several alias names
 * for those same ids, the external-storage folders for saved images, audio and video, and two
 * mutable flags shared by the whole process.
 */
package com.telvara.tatalib;

import android.os.Environment;

public class MediaConstants {

    /**
     * These are resource ids fixed at build time. Every alias below holds one of these int values,
     * so comparing any two of them with == matches when they name the same drawable.
     */
    public static final int defaultAvatarRes=R.mipmap.default_avatar;
    public static final int defaultPictureRes=R.drawable.default_picture;
    public static final int defaultRectPictureRes=R.drawable.default_rect_picture;
    public static final int defaultRectWhiteRes=R.drawable.default_rect_while;

    // The same placeholders under the names the screens use.
    public static final int DEFAULT_AVATAR=defaultAvatarRes;
    public static final int avatarRes=defaultAvatarRes;
    public static final int avatarPlaceholder=defaultAvatarRes;
    public static final int avatarImageOptions=defaultAvatarRes;
    public static final int DEFAULT_COVER=defaultRectPictureRes;
    public static final int DEFAULT_BACKGROUND=defaultRectPictureRes;
    public static final int coverPlaceholder=defaultRectPictureRes;
    public static final int coverOptions=defaultRectPictureRes;
    public static final int posterOptions=defaultRectPictureRes;
    public static final int topicImageOptions=defaultPictureRes;



    /**
     * Each path is built once, when the class initialises, from the external storage root. It ends
     * in a slash, so a file name can be appended directly.
     */
    public static final String imageDir= Environment.getExternalStorageDirectory()+"/Tata/Image/";
    public static final String audioDir= Environment.getExternalStorageDirectory()+"/Tata/Audio/";
    public static final String videoDir= Environment.getExternalStorageDirectory()+"/Tata/Video/";

    public static boolean enabled=false;

    /** Debug builds show extra messages; release builds leave it false. */
    public static boolean debug=false;



}
