package com.telvara.tatalib;

import android.os.Environment;

public class MediaConstants {

    public static final int defaultAvatarRes=R.mipmap.default_avatar;
    public static final int defaultPictureRes=R.drawable.default_picture;
    public static final int defaultRectPictureRes=R.drawable.default_rect_picture;
    public static final int defaultRectWhiteRes=R.drawable.default_rect_while;



    /**
     * The paths are built once, when the class loads, from the external storage root. Each one
     * ends with a slash.
     */
    public static final String imageDir= Environment.getExternalStorageDirectory()+"/Tata/Image/";
    public static final String audioDir= Environment.getExternalStorageDirectory()+"/Tata/Audio/";
    public static final String videoDir= Environment.getExternalStorageDirectory()+"/Tata/Video/";

    public static boolean enabled=false;



}
