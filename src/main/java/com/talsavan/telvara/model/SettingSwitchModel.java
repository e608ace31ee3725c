package com.talsavan.telvara.model;

import com.a.a.a.a.c;
import com.a.a.a.a.i;
import com.a.a.a.a.j;
import com.a.a.a.c.a_2;

import java.io.Serializable;

/**
 * <pre>
 * 设置Switch Model
 * </pre>
 */
@j(a = "setting")
public class SettingSwitchModel implements Serializable {

    @i(a = a_2.BY_MYSELF)
    @c(a = "id")
    int settingId;

    @c(a = "note")
    String note;

    /**
     * Defaults to 1, the same value the boolean constructor uses for on. The int constructor
     * stores any value unchanged.
     */
    @c(a = "state")
    int state = 1;

    public SettingSwitchModel() {
    }

    public SettingSwitchModel(int settingId, int state) {
        this.settingId = settingId;
        this.state = state;
    }
    
    /**
     * Maps true to 1 and false to 0.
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
