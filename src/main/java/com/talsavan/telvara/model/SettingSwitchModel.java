/*
 * Stores one on/off setting as a row of the setting table, keyed by an id the caller supplies,
 * with state 1 for on and 0 for off.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * <pre>
 * 设置Switch Model
 * </pre>
 */
@Table("setting")
public class SettingSwitchModel implements Serializable {

    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    int settingId;

    @Column("note")
    String note;

    /**
     * A new object starts on (1) unless a constructor or setState changes it; setState accepts any
     * int, not just 0 or 1.
     */
    @Column("state")
    int state = 1;

    public SettingSwitchModel() {
    }

    public SettingSwitchModel(int settingId, int state) {
        this.settingId = settingId;
        this.state = state;
    }
    
    /**
     * true stores 1 and false stores 0.
     */
    public SettingSwitchModel(int settingId, boolean isOn) {
        this.settingId = settingId;
        if (isOn) {
            this.state = 1;
        } else {
            this.state = 0;
        }
    }



    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
