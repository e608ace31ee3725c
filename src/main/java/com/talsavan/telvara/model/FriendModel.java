package com.talsavan.telvara.model;

import com.telvara.tatalib.model.SortModel;

import java.io.Serializable;

/**
 * SortModel entry carrying a BasicUser; user stays null until set.
 */
public class FriendModel extends SortModel implements Serializable {

    private BasicUser user;

    public BasicUser getUser() {
        return user;
    }

    public void setUser(BasicUser user) {
        this.user = user;
    }
}
