/*
 * Plain data holder for a user summary: names, avatar, school, sex, ids, a biuCount tally and an
 * unread flag that starts false.
 */
package com.talsavan.telvara.model;

public class BiuBriefModel {
    public String username;
    public String realname;
    public String avatarUrl;
    public String university;
    public int sex;
    public int userId;
    public int biuCount;
    public boolean unRead =false;
}
