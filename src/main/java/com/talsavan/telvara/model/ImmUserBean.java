/*
 * Locally stored user row keyed by a string id, holding a name, a memo name and an avatar URL.
 * getShowName prefers the memo name. update merges non-empty new values and saves through
 * ImmUserCache only when something changed.
 */
package com.talsavan.telvara.model;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.talsavan.telvara.utility.ImmUserCache;

@Table("UserBean")
public class ImmUserBean {
    /**
     * Name of the key column, for use in lookups.
     */
    public static final String KEY_ID = "id";

    @Column("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;  //用户id
    @Column("name")
    private String name;  //用户名称
    @Column("memoName")
    private String memoName;  //备注名
    @Column("avatarUrl")
    private String avatarUrl;  //头像

    public ImmUserBean() {
    }

    public ImmUserBean(String id, String avatarUrl, String name, String memoName) {
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.memoName = memoName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemoName() {
        return memoName;
    }

    public void setMemoName(String memoName) {
        this.memoName = memoName;
    }

    /**
     * A null or empty memo name falls back to name, which may itself be null.
     */
    public String getShowName() {
        return !TextUtils.isEmpty(memoName) ? memoName : name;
    }

    /**
     * Returns whether any field changed. Null or empty arguments never clear a field, so update
     * cannot remove a memo name. For example, update(null, "b", "") on a user named "a" changes
     * only the name, returns true and saves once.
     */
    public boolean update(String avatarUrl, String name, String memoName) {
        boolean changed = false;
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals(this.avatarUrl)) {
            this.avatarUrl = avatarUrl;
            changed = true;
        }
        if (!TextUtils.isEmpty(name) && !name.equals(this.name)) {
            this.name = name;
            changed = true;
        }
        if (!TextUtils.isEmpty(memoName) && !memoName.equals(this.memoName)) {
            this.memoName = memoName;
            changed = true;
        }
        // The save happens once, after all three comparisons, rather than once per changed field.
        if (changed) {
            ImmUserCache.saveUser(this);
        }
        return changed;
    }
}
