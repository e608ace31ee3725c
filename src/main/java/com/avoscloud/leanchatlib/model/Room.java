/*
 * Models one entry in a room list: conversation id, last message, unread count, room id, and
 * display name, icon and cover data. No conversation object is stored; getConversation looks it up
 * in AVIMConversationCacheUtils by the current id on each call. getLastModifyTime picks a time
 * from the last message, else from that cached conversation. MultiRoomsCallback carries a list of
 * rooms or an error back to the caller.
 */
package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avoscloud.leanchatlib.utils.AVIMConversationCacheUtils;

import java.util.List;

public class Room {

    /**
     * Callers subclass this and get either the room list or an AVException in one done call.
     */
    public abstract static class MultiRoomsCallback {
        public abstract void done(List<Room> rooms, AVException e);
    }

    private String conversationId;
    private AVIMMessage lastMessage;
    /**
     * Both ints default to 0 until set.
     */
    private int unreadCount, roomId;

    private String roomName, roomIcon, coverUrl, coverPanel;
    private int coverType;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }




    public AVIMMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * Precedence is the message timestamp, then updatedAt in milliseconds; with no message and no
     * cached conversation, or no updatedAt, the result is 0.
     */
    public long getLastModifyTime() {
        if (lastMessage != null) {
            return lastMessage.getTimestamp();
        } else {
            // no message yet: fall back to the cached conversation's update time
            AVIMConversation conversation = getConversation();
            if (conversation != null && conversation.getUpdatedAt() != null) {
                return conversation.getUpdatedAt().getTime();
            } else {
                return 0;
            }
        }
    }

    /**
     * The lookup runs on every call, so after setConversationId the result follows the new id.
     */
    public AVIMConversation getConversation() {
        AVIMConversation conversation = AVIMConversationCacheUtils.getCacheConversation(getConversationId());
        return conversation;
    }

    /**
     * A null argument is ignored, so an earlier last message is kept rather than cleared.
     */
    public void setLastMessage(AVIMMessage lastMessage) {
        if (null != lastMessage) {
            this.lastMessage = lastMessage;
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public String getCoverPanel() {
        return coverPanel;
    }

    public void setCoverPanel(String coverPanel) {
        this.coverPanel = coverPanel;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

}
