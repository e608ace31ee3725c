/*
 * Holds one user found while picking someone to mention and maps it to the LiteOrm table at_user,
 * one column per field, named in its @Column annotation. Being Serializable, an instance can be
 * passed as a Serializable extra.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * <pre>
 * @ 用户：搜索 @ 对象时的一条结果；点过的用户存进本地表（findHistory 为 true），按 findTime 排序
 * </pre>
 */
@Table("at_user")
public class AtUserBean implements java.io.Serializable {

    /**
     * With AssignType.BY_MYSELF, the code sets userid before saving instead of letting the
     * database generate it, and the table keeps one row per userid.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("userid")
    private int userid;

    @Column("userName")
    private String userName;

    /**
     * The column strings define the table; changing one names a different column from the one
     * holding rows already stored.
     */
    @Column("memoeName")
    private String memoeName;

    @Column("avatarUrl")
    private String avatarUrl;

    @Column("followCount")
    private int followCount;

    @Column("findHistory")
    private boolean findHistory;

    /**
     * Stored as a long. Nothing in this class sets it, so it stays 0 until the caller assigns a
     * time.
     */
    @Column("findTime")
    private long findTime;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemoeName() {
        return memoeName;
    }

    public void setMemoeName(String memoeName) {
        this.memoeName = memoeName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isFindHistory() {
        return findHistory;
    }

    public void setFindHistory(boolean findHistory) {
        this.findHistory = findHistory;
    }

    public long getFindTime() {
        return findTime;
    }

    public void setFindTime(long findTime) {
        this.findTime = findTime;
    }
}
