/*
 * Carries a user id and name, plus an info string that starts empty rather than null.
 */
package com.avoscloud.leanchatlib.event;

public class AtAddEvent {
    public int userId;
    public String userName;
    public String info = "";
}
