/*
 * Local record of one chat conversation, stored in the convInfo table by LiteOrm and keyed by
 * convId. One constructor builds it from a live AVIMConversation by reading its type, peer and
 * display attributes. The other builds it from a server ConvRecord, mapping the server type onto
 * the local type enum and deriving state from the record's status. The last message time is held
 * twice, as seconds in lastMsgTime and as milliseconds in lastMsgTimestamp. setLastMsgTimestamp
 * keeps the two in step, and getLastMsgTimestamp fills the millisecond value from the seconds when
 * it is still unset.
 */
package com.talsavan.telvara.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.telvara.proto.chat.data.ChatProtocol.ConvSync.SyncResponse.ConvRecord;
import com.telvara.proto.user.UserProtocol;
import com.talsavan.telvara.utility.UserUtil;

import java.io.Serializable;

@Table("convInfo")
public class ConvInfo implements Serializable {
    /**
     * Column-name constants, for building queries against this table.
     */
    public static final String LAST_MSG_TIME = "lastMsgTime", LAST_MSG_TIMESTAMP = "lastMsgTimestamp", CONVTYPE = "convType", PEER_ID = "peerid";

    @Column("convId")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String convId;

    @Column("avatarUrl")
    private String avatarUrl;

    @Column("nickname")
    private String nickname;

    @Column("convType")
    private int convType;

    @Column("peerid")
    private int peerid;

    /**
     * The default applies at table level; a Java instance starts with state 0 unless the
     * ConvRecord constructor or setState sets it.
     */
    @Column("state")
    @Default("1")
    private int state;

    @Column("lastMsg")
    private String lastMsg;

    @Column("lastMsgType")
    private int lastMsgType;

    @Column("lastMsgTime")
    private int lastMsgTime;

    @Column("lastMsgTimestamp")
    private long lastMsgTimestamp;

    @Column("lastJoinTime")
    private int lastJoinTime;

    /**
     * unreadNum, draftMsg and atNum are filled only through their setters; neither constructor
     * sets them.
     */
    @Column("unreadNum")
    private int unreadNum;

    @Column("draftMsg")
    private String draftMsg;

    @Column("atNum")
    private int atNum;


    /**
     * relation is copied only from a ConvRecord.
     */
    @Column("relation")
    private int relation;

    public ConvInfo() {

    }

    /**
     * Builds from a live conversation; a null conversation leaves every field at its Java default.
     */
    public ConvInfo(AVIMConversation conversation) {
        if (conversation != null) {
            this.convId = conversation.getConversationId();
            Object attrType = conversation.getAttribute("type");
            if (attrType != null) {
                // A missing type attribute gives -1, but a non-numeric value throws
                // NumberFormatException out of the constructor.
                this.convType = Integer.parseInt(attrType.toString());
            } else {
                this.convType = -1;
            }
            // Type 0 is handled as a one-to-one chat. The peer id comes from the conversation, and
            // the nickname and avatar come from UserUtil.getRemoteUser; both stay null if no user
            // is returned.
            if (this.convType == 0) {
                this.peerid = ConversationHelper.otherIdOfSingleConversation(conversation);

                UserProtocol.UserInfo userInfo = UserUtil.getRemoteUser(this.peerid);
                if (userInfo != null) {
                    this.nickname = userInfo.nickname;
                    this.avatarUrl = userInfo.avatarUrl;
                }
            } else {
                // A missing attribute becomes an empty string.
                try {
                    Object sigAvatar = conversation.getAttribute("sigAvatar");
                    this.avatarUrl = sigAvatar != null ? sigAvatar.toString() : "";
                } catch (Exception e) {
                    this.avatarUrl = "";
                }

                try {
                    Object sigName = conversation.getAttribute("sigName");
                    this.nickname = sigName != null ? sigName.toString() : "";
                } catch (Exception e) {
                    this.nickname = "";
                }

                try {
                    // Concatenating with "" turns a missing targetId into the text "null", which
                    // fails to parse, so peerid becomes -1, just as it does for any non-numeric
                    // value.
                    this.peerid = Integer.parseInt("" + conversation.getAttribute("targetId"));
                } catch (Exception e) {
                    this.peerid = -1;
                }

            }
        }
    }

    /**
     * Builds from a server sync record; a null record leaves all fields at their defaults.
     */
    public ConvInfo(ConvRecord convRecord) {
        if (convRecord != null) {
            this.convId = convRecord.convId;
            this.avatarUrl = convRecord.avatarUrl;
            this.nickname = convRecord.nickname;
            this.convType = convRecord.convType;
            // Server type 4 always gives state 3; otherwise status 1 gives state 1 and any other
            // status gives 3. For example, type 2 with status 1 gives state 1, while type 4 with
            // status 1 gives state 3.
            if (this.convType == 4) {
                this.state = 3;
            } else if (convRecord.status == 1) {
                this.state = 1;
            } else {
                this.state = 3;
            }
            this.convType = convRecord.convType;
            // 服务端类型 1、3、4 都按单聊处理
            if (this.convType == 1 || this.convType == 4 || this.convType == 3) {
                this.convType = ConversationAttributes.TypeEnum.Single.getValue();
            } else if (this.convType == 2) {
                this.convType = ConversationAttributes.TypeEnum.Flash.getValue();
            } else if (this.convType == 5) {
                this.convType = ConversationAttributes.TypeEnum.Group.getValue();
            } else {
                // Any other server type, including 0, becomes Unknown.
                this.convType = ConversationAttributes.TypeEnum.Unknown.getValue();
            }
            this.peerid = convRecord.peerId;
            // lastMsg stores the outline built from the raw message and its type, not the raw
            // message itself.
            this.lastMsg = MessageHelper.outlineOfConvItemTye(convRecord.lastMsg, convRecord.lastMsgType);
            this.lastMsgType = convRecord.lastMsgType;
            this.lastMsgTime = convRecord.lastMsgTime;
            // The long literal makes the multiplication happen in long. A 10-digit seconds value
            // times 1000 is larger than the int maximum of 2147483647.
            this.lastMsgTimestamp = convRecord.lastMsgTime * 1000L;
            this.lastJoinTime = convRecord.lastJoinTime;
            this.relation = convRecord.relation;
        }
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public int getPeerid() {
        return peerid;
    }

    public void setPeerid(int peerid) {
        this.peerid = peerid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public int getLastJoinTime() {
        return lastJoinTime;
    }

    public void setLastJoinTime(int lastJoinTime) {
        this.lastJoinTime = lastJoinTime;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getDraftMsg() {
        return draftMsg;
    }

    public void setDraftMsg(String draftMsg) {
        this.draftMsg = draftMsg;
    }

    /**
     * The converted value is written back into the field, so later calls return it directly. A
     * lastMsgTime of 1234567890 gives 1234567890000, while a zero or shorter value leaves the
     * result at 0.
     */
    public long getLastMsgTimestamp() {
        // 没有毫秒时间戳时，由10位的秒级时间换算
        if (this.lastMsgTimestamp == 0 && String.valueOf(this.lastMsgTime).length() == 10) {
            this.lastMsgTimestamp = this.lastMsgTime * 1000L;
        }
        return lastMsgTimestamp;
    }

    public void setLastMsgTimestamp(long lastMsgTimestamp) {
        // Keeps the seconds field in step by truncating: 1234567890123 ms stores 1234567890 s and
        // drops the 123 ms remainder.
        this.lastMsgTime = (int) (lastMsgTimestamp / 1000L);
        this.lastMsgTimestamp = lastMsgTimestamp;
    }

    public int getAtNum() {
        return atNum;
    }

    public void setAtNum(int atNum) {
        this.atNum = atNum;
    }

    public int getRelation() {
        return relation;
    }


    public void setRelation(int relation) {
        this.relation = relation;
    }
}
