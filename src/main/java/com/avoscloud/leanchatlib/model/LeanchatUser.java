package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;

/**
 * 聊天用户：id、昵称和头像，注册和登录走 AVUser。
 */
public class LeanchatUser extends AVUser {
    private String id;
    private String name;
    private String avatar;

    public String getId() {
        if (id == null) {
            return getObjectId();
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        if (name == null) {
            return getUsername();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public static void signUpByNameAndPwd(String name, String password, SignUpCallback callback) {
        LeanchatUser user = new LeanchatUser();
        user.setUsername(name);
        user.setPassword(password);
        user.signUpInBackground(callback);
    }
}
