/*
 * Carries a jump request. jumpType is one of the TYPE_ constants, from TYPE_DONT (0) through
 * TYPE_PHOTO_ALBUM (13); jumpInfo is a string argument for it, and view holds a View.
 */
package com.talsavan.telvara.model;

import android.view.View;

public class EventBannerJump {

    /**
     * TYPE_DONT equals the int default, so an instance whose jumpType is never assigned reads as
     * this type.
     */
    public static final int TYPE_DONT = 0;
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_CHAT = 4;
    public static final int TYPE_PROFILE = 5;
    public static final int TYPE_LIVE_CHAT = 6;
    public static final int TYPE_WEEX = 7;
    public static final int TYPE_NEWS = 8;
    public static final int TYPE_FILL_SCHOOL = 9;
    public static final int TYPE_PREFERENCE_MOVIE = 10;
    public static final int TYPE_PREFERENCE_BOOK = 11;
    public static final int TYPE_PREFERENCE_MUSIC = 12;
    public static final int TYPE_PHOTO_ALBUM = 13;  //跳转到相册页面
    public int jumpType;
    public String jumpInfo;
    public View view;

}
