/*
 * Holds a user's basic profile and maps each field to a column of the LiteOrm table BasicUser,
 * keyed by userid. Two static factories build the support account as a BasicUser and wrap it in a
 * FriendModel. Each call creates new objects and reads the avatar from UserPrefs at that moment.
 * Otherwise the class is plain data, and its setters store what they get without checks.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.talsavan.telvara.Application;
import com.telvara.tatalib.util.UserPrefs;

import java.io.Serializable;

/**
 * <pre>
 * 用户基本信息：本地 BasicUser 表的一行，也随动态的 extra 一起序列化
 * relation: 1 无关系, 2 关注, 3 粉丝, 4 互相关注
 * </pre>
 */
@Table("BasicUser")
public class BasicUser implements Serializable {

    /**
     * 客服账号（小助手）的用户 id
     */
    public static final int TATA_USER_ID = 16458;

    /**
     * BY_MYSELF means the id is set by the code rather than generated, so it must be assigned
     * before a save.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("userid")
    private int userid;

    @Column("username")
    private String username;

    @Column("avatarurl")
    private String avatarurl;

    @Column("nickname")
    private String nickname;

    @Column("realname")
    private String realname;

    @Column("university")
    private String university;

    @Column("sex")
    private int sex;

    @Column("birthday")
    private String birthday;

    @Column("alias")
    private String alias;

    /**
     * Stays 0 until set, and 0 is none of the codes 1 to 4.
     */
    @Column("relation")
    private int relation;

    /**
     * Leaves every string null and sex and relation at 0; getTataUser starts from this state.
     */
    public BasicUser() {
    }

    /**
     * The arguments put sex and birthday before realname and university, unlike the field order,
     * so callers must follow this order. Alias and relation are not set and stay null and 0.
     */
    public BasicUser(int userid, String username, String avatarurl, String nickname, int sex,
                     String birthday, String realname, String university) {
        this.userid = userid;
        this.username = username;
        this.avatarurl = avatarurl;
        this.nickname = nickname;
        this.sex = sex;
        this.birthday = birthday;
        this.realname = realname;
        this.university = university;
    }

    /**
     * 客服账号：id 16458，头像取服务器下发并存在 UserPrefs 里的地址
     */
    public static BasicUser getTataUser() {
        BasicUser user = new BasicUser();
        // The support account is recognised by this fixed id; the remaining fields are display
        // data.
        user.setUserid(TATA_USER_ID);
        user.setNickname("客服小助手");
        // Alias, real name and university are set to empty strings instead of left null, so code
        // reading them gets text. Username stays null and sex stays 0.
        user.setAlias("");
        user.setRealname("");
        user.setUniversity("");
        // Before Application.appContext is set, the avatar stays null, because preferences cannot
        // be read without a context.
        if (Application.appContext != null) {
            user.setAvatarurl(UserPrefs.getXiaotataAvatarUrl(Application.appContext));
        }
        return user;
    }

    /**
     * 好友列表为空时显示的客服账号条目
     */
    public static FriendModel getTataFriendModel() {
        BasicUser user = getTataUser();
        FriendModel friendModel = new FriendModel();
        friendModel.setUser(user);
        // The friend entry's display name is the support account's nickname.
        friendModel.setName(user.getNickname());
        return friendModel;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
