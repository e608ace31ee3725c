/*
 * Serializable record of a chat background theme: a user id, a target id held as a string, and a
 * theme id, with plain getters and setters.
 */
package com.talsavan.telvara.model;

import java.io.Serializable;

public class ChatBgItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private long user_id;
    private String target_id;
    private int theme_id;

    public ChatBgItem(long user_id, String target_id, int theme_id) {
        this.user_id = user_id;
        this.target_id = target_id;
        this.theme_id = theme_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public int getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }
}
