/*
 * Holder for one user row in search results, with contact name, phone, reason and state.
 */
package com.talsavan.telvara.model;

import com.telvara.proto.user.UserProtocol;

/**
 * Desc : 搜索界面展示的Tataer信息
 */
public class SearchTataerModel {
    public UserProtocol.UserInfo user;
    public String contactName;
    public String telephone;
    public String reason;
    public int state;
    /**
     * Defaults are 0 for type and 2 for isContactNew until a caller sets them.
     */
    public int type=0;
    public int isContactNew=2;
}
