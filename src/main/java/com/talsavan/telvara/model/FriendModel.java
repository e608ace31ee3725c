package com.talsavan.telvara.model;

import com.telvara.tatalib.model.SortModel;

import java.io.Serializable;

/**
 * SortModel entry carrying a BasicUser; user stays null until set.
 */
public class FriendModel extends SortModel implements Serializable {

    private BasicUser user;
    private String displayName;

    public BasicUser getUser() {
        return user;
    }

    public void setUser(BasicUser user) {
        this.user = user;
    }

    /**
     * The name set by setDisplayName; without one, the alias when set, else the user's nickname,
     * else the index name.
     */
    public String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }
        if (user == null) {
            return getName();
        }
        if (user.getAlias() != null && user.getAlias().length() > 0) {
            return user.getAlias();
        }
        if (user.getNickname() != null) {
            return user.getNickname();
        }
        return getName();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
