/*
 * Maps one uploaded phone contact to a row of the LiteOrm table contact_user, keyed by its phone
 * number.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * <pre>
 * 已上传的通讯录联系人：手机号是主键
 * </pre>
 */
@Table("contact_user")
public class ContactUser {

    /**
     * Set by the code, not generated. Two contacts with the same number share one key, so only one
     * row can exist for them.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("phone")
    private String phone;

    @Column("name")
    private String name;

    /**
     * The empty constructor leaves both fields null.
     */
    public ContactUser() {
    }

    public ContactUser(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
