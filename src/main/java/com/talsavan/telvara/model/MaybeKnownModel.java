/*
 * Plain holder for one suggested entry: type takes one of the three TYPE_ constants and state one
 * of the three STATE_ constants. The public fields are set and read directly, with no checks.
 */
package com.talsavan.telvara.model;

import com.telvara.proto.user.UserProtocol;

public class MaybeKnownModel {

    public static final int TYPE_TATA_USER_IN_CONTACT = 0; //电话本中的tata用户
    public static final int TYPE_TATA_USER_NO_RELATION = 1;  //tata用户无关系
    public static final int TYPE_NOT_TATA_USER_IN_CONTACT = 2; // 电话本中非tata用户

    public static final int STATE_SENT = 1; // 已发送
    public static final int STATE_NO_SENT = 2; // 未发送
    public static final int STATE_FRIEND = 3; // 好友

    /**
     * A new entry starts as the in-contacts user type until a caller changes it.
     */
    public int type = TYPE_TATA_USER_IN_CONTACT;

    public UserProtocol.UserInfo user;
    public String telephone;
    public int state; // 发送状态
    public String contactId; // 联系人ID
    public String displayName; // 联系人显示姓名
    public String reason; // 筛选理由
    public int isContactNew = 2; // 是否为更新的联系人
}
