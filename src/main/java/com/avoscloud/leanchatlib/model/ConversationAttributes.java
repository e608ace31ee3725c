/*
 * Keeps one process-wide, static description of a conversation: self and target ids, target name
 * and avatar, member ids, an attribute map, and transient/unique flags. The setters fill the
 * target fields first, then putSingleAttr, putFlashAttr or putGroupAttr copy those fields and a
 * type code into the shared attrs map under fixed keys. getSingleAttr and getGroupAttr read the
 * same key sets back from an AVIMConversation. TypeEnum maps the integer type codes stored under
 * the type key. Every caller shares the one copy until clearAttrs or clearMemberIds resets it.
 */
package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAttributes {

    private static String selfId = "";
    private static String targetId = "";
    private static String targetName = "";
    private static String targetAvatar = "";
    /**
     * getMemberIds hands out this same list object, so a caller that edits the returned list
     * changes the shared state.
     */
    private static List<String> memberIds = new ArrayList<>();

    /**
     * Entries build up across put calls until clearAttrs runs; the put*Attr methods overwrite
     * their own keys but leave other keys in place.
     */
    private static Map<String, Object> attrs = new HashMap<>();

    private static boolean isTransient = false;
    private static boolean isUnique = true;

    public static void setSelfId(String selfId) {
        ConversationAttributes.selfId = selfId;
    }

    public static void setTargetId(String targetId) {
        ConversationAttributes.targetId = targetId;
    }

    public static void setTargetName(String targetName) {
        ConversationAttributes.targetName = targetName;
    }

    public static void setTargetAvatar(String targetAvatar) {
        ConversationAttributes.targetAvatar = targetAvatar;
    }

    public static void setMemberIds(List<String> memberIds) {
        // This clears and refills the existing list instead of replacing it, so a list returned
        // earlier by getMemberIds still reflects the new ids. A null argument throws before the
        // list is cleared.
        List<String> ids = new ArrayList<>(memberIds);
        ConversationAttributes.memberIds.clear();
        ConversationAttributes.memberIds.addAll(ids);
    }

    /**
     * No duplicate check is made, so adding the same id twice stores it twice.
     */
    public static void addMemberId(String memberId) {
        memberIds.add(memberId);
    }

    public static void putAttrs(String k, Object v) {
        attrs.put(k, v);
    }

    public static void setIsTransient(boolean isTransient) {
        ConversationAttributes.isTransient = isTransient;
    }

    public static void setIsUnique(boolean isUnique) {
        ConversationAttributes.isUnique = isUnique;
    }

    public static String getSelfId() {
        return selfId;
    }

    public static String getTargetId() {
        return targetId;
    }

    public static String getTargetName() {
        return targetName;
    }

    public static String getTargetAvatar() {
        return targetAvatar;
    }

    public static List<String> getMemberIds() {
        return memberIds;
    }

    public static Map<String, Object> getAttrs() {
        return attrs;
    }

    public static boolean isIsTransient() {
        return isTransient;
    }

    public static boolean isIsUnique() {
        return isUnique;
    }

    public static void clearMemberIds() {
        memberIds.clear();
    }

    public static void clearAttrs() {
        attrs.clear();
    }


    public enum TypeEnum {
        Single(0),
        Flash(1),
        CustomService(2),
        Live(4),
        Group(5),
        Unknown(-1);
         int value;

         TypeEnum(int value) {
            this.value = value;
        }

        /**
         * Codes without a constant fall through to Unknown: fromInt(4) gives Live, while
         * fromInt(3) or fromInt(-7) gives Unknown.
         */
        public static TypeEnum fromInt(int i) {
            switch (i) {
                case 0:
                    return Single;
                case 1:
                    return Flash;
                case 2:
                    return CustomService;
                case 4:
                    return Live;
                case 5:
                    return Group;
            }
            return Unknown;
        }



        public int getValue(){
            return value;
        }
    }

    public final static String ATTR_HKEY_TYPE = "attr.type";

    public final static String HKEY_TYPE = "type";
    public final static String HKEY_AVATAR = "avatar";
    public final static String HKEY_SIG_NAME = "sigName";
    public final static String HKEY_SIG_ID = "sigId";
    public final static String HKEY_SIG_AVATAR = "sigAvatar";
    public final static String HKEY_TARGET_ID = "targetId";
    public final static String HKEY_CLEAR_INFO = "clearInfo";
    /**
     * These arrays are the key sets that getAttr reads back; the single set holds the plain
     * avatar, the group set holds the sig fields.
     */
    public final static String[] HKEYS_FOR_SINGLE = {HKEY_TYPE, HKEY_TARGET_ID, HKEY_AVATAR, HKEY_CLEAR_INFO};
    public final static String[] HKEYS_FOR_GROUP = {HKEY_TYPE, HKEY_TARGET_ID, HKEY_SIG_AVATAR, HKEY_CLEAR_INFO, HKEY_SIG_NAME, HKEY_SIG_ID};

    /**
     * The avatar comes from the static targetAvatar, but the targetId key takes the argument,
     * which need not match the static targetId; clearInfo starts at 0.
     */
    public static void putSingleAttr(String targetId) {
        putKVType(TypeEnum.Single.getValue());
        putKVAvatar(getTargetAvatar());
        putKVClearInfo(0L);
        putKVTargetId(targetId);
    }


    /**
     * The sigId value comes from the static targetId while the targetId key takes the argument;
     * flash and group write the same keys and differ only in type code, 1 versus 5.
     */
    public static void putFlashAttr(String targetId) {
        putKVType(TypeEnum.Flash.getValue());
        putKVSigId(getTargetId());
        putKVSigName(getTargetName());
        putKVSigAvatar(getTargetAvatar());
        putKVClearInfo(0L);
        putKVTargetId(targetId);
    }

    public static void putGroupAttr(String targetId) {
        putKVType(TypeEnum.Group.getValue());
        putKVSigId(getTargetId());
        putKVSigName(getTargetName());
        putKVSigAvatar(getTargetAvatar());
        putKVClearInfo(0L);
        putKVTargetId(targetId);
    }


    public static HashMap<String, Object> getSingleAttr(AVIMConversation conversation) {
        return getAttr(HKEYS_FOR_SINGLE, conversation);
    }

    public static HashMap<String, Object> getGroupAttr(AVIMConversation conversation) {
        return getAttr(HKEYS_FOR_GROUP, conversation);
    }

    /**
     * Keys whose attribute is null are skipped, so the map holds only the keys that are present
     * and is empty when none are.
     */
    private static HashMap<String, Object> getAttr(String[] keys, AVIMConversation conversation) {
        HashMap<String, Object> hashMap = new HashMap<>();
        for (String key : keys) {
            Object obj = conversation.getAttribute(key);
            if (obj != null)
                hashMap.put(key, obj);
        }
        return hashMap;
    }


    public static void putKVType(Object type) {
        attrs.put(HKEY_TYPE, type);
    }

    public static void putKVAvatar(Object avatar) {
        attrs.put(HKEY_AVATAR, avatar);
    }

    public static void putKVSigAvatar(Object sigAvatar) {
        attrs.put(HKEY_SIG_AVATAR, sigAvatar);
    }

    public static void putKVSigName(Object sigName) {
        attrs.put(HKEY_SIG_NAME, sigName);
    }

    public static void putKVSigId(Object sigId) {
        attrs.put(HKEY_SIG_ID, sigId);
    }


    public static void putKVTargetId(Object targetId) {
        attrs.put(HKEY_TARGET_ID, targetId);
    }

    /**
     * The long is boxed, so the map stores a Long under clearInfo.
     */
    public static void putKVClearInfo(long time) {
        attrs.put(HKEY_CLEAR_INFO, time);
    }

}
