/*
 * Bundles a user, a typed message, and the avatar and name views with an int type that defaults to
 * 0, the value of EVENT_AVATAR_SHOW.
 */
package com.avoscloud.leanchatlib.event;

import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.model.LeanchatUser;

public class ChatAvatarNameEvent {
    public static final int EVENT_AVATAR_SHOW = 0;
    public static final int EVENT_AVATAR_CLICK = 1;
    public static final int EVENT_AVATAR_LONG_CLICK = 2;
    public LeanchatUser user;
    public AVIMTypedMessage message;
    public ImageView avatarView;
    public TextView nameView;
    public int type;
}
