/*
 * Names the attribute keys carried by chat messages and holds one message's attribute values in a
 * plain object. The type, sigId, sigName and jumpInfo fields are fixed at construction; avatar,
 * user name, face id, video size, color, mention list, emoji and the biu flag stay mutable. The
 * two constructors differ only in their last argument: one takes the biu flag, the other the jump
 * info.
 */
package com.avoscloud.leanchatlib.model;

public class LeanCloudMsgAttrs {
    public static final String TYPE_KEY = "type";
    public static final String JUMP_INFO_KEY = "jumpInfo";
    public static final String PULSE_INFO_KEY = "biu";
    public static final String SIG_ID_KEY = "sigId";
    public static final String SIG_NAME_KEY = "sigName";
    public static final String AVATAR_URL_KEY = "avatarurl";
    public static final String USER_NAME_KEY = "username";
    public static final String FACE_ID_KEY = "faceId";
    public static final String VIDEO_WIDTH = "video_width";
    public static final String VIDEO_HEIGHT = "video_height";
    public static final String COLOR = "color";
    public static final String AT_USER_KEY = "mention";

    /**
     * Two recall codes kept as plain ints, 1 and 2, next to RECALL_TYPE_KEY.
     */
    public static final int RECALL_TYPE_SYS = 1;
    public static final int RECALL_TYPE_SELF = 2;

    public static final String VIDEO_TYPE_KEY = "videoType";
    public static final String RECALL_TYPE_KEY = "recall_type";

    public static final String CKEY_JUMPINFO_URL = "j";
    public static final String CKEY_JUMPINFO_CONTENTID = "c";
    public static final String CKEY_JUMPINFO_TOPICID = "tp";
    public static final String CKEY_JUMPINFO_ROOMID = "r";
    public static final String CKEY_JUMPINFO_USERID = "u";
    public static final String CKEY_JUMPINFO_ACTION = "a";
    public static final String EMOJI_PLUS = "emojiPlus";


    public final int type;
    public String avatarUrl;
    public String userName;
    public String faceId;
    public int videoWidth;
    public int videoHeight;
    public final String sigId;
    public final String sigName;
    public final String jumpInfo;
    public int color;
    public String atList;
    public String emojiPlus;
    public boolean isBiu;

    /**
     * jumpInfo is fixed to null here, and faceId, the video size, color, atList and emojiPlus keep
     * their defaults until assigned directly.
     */
    public LeanCloudMsgAttrs(int type, String userName, String avatarUrl, String sigId, String sigName, boolean isBiu) {
        this.avatarUrl = avatarUrl;
        this.type = type;
        this.userName = userName;
        this.sigId = sigId;
        this.sigName = sigName;
        this.jumpInfo = null;
        this.isBiu = isBiu;
    }

    /**
     * isBiu is not set here, so it stays false.
     */
    public LeanCloudMsgAttrs(int type, String userName, String avatarUrl, String sigId, String sigName, String jumpInfo) {
        this.avatarUrl = avatarUrl;
        this.type = type;
        this.userName = userName;
        this.sigId = sigId;
        this.sigName = sigName;
        this.jumpInfo = jumpInfo;
    }
}
