// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMMessage: one message with its
// conversation, sender, id, server timestamp and status. The in-process IM replacement
// (AVIMConversation.sendMessage) gives it id, timestamp and status, stores it and hands copies to
// the other members. Parcelable, so it can travel in an Intent.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AVIMMessage implements Parcelable, Cloneable {

    public enum AVIMMessageStatus {
        AVIMMessageStatusNone(0),
        AVIMMessageStatusSending(1),
        AVIMMessageStatusSent(2),
        AVIMMessageStatusReceipt(3),
        AVIMMessageStatusFailed(4);

        private final int code;

        AVIMMessageStatus(int code) {
            this.code = code;
        }

        public int getStatusCode() {
            return code;
        }
    }

    protected String conversationId;
    protected String from;
    protected String messageId;
    protected long timestamp;
    protected String content;
    protected AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;

    public AVIMMessage() {
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AVIMMessageStatus getMessageStatus() {
        return status;
    }

    public void setMessageStatus(AVIMMessageStatus status) {
        this.status = status;
    }

    /** A copy for another member: same fields, its own attribute map. */
    protected AVIMMessage copy() {
        try {
            AVIMMessage m = (AVIMMessage) super.clone();
            m.copyOwnState();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void copyOwnState() {
    }

    // ---- Parcelable: the class name first, then the fields of each level ----

    protected void writeFields(Parcel dest) {
        dest.writeString(conversationId);
        dest.writeString(from);
        dest.writeString(messageId);
        dest.writeLong(timestamp);
        dest.writeString(content);
        dest.writeInt(status.ordinal());
    }

    protected void readFields(Parcel in) {
        conversationId = in.readString();
        from = in.readString();
        messageId = in.readString();
        timestamp = in.readLong();
        content = in.readString();
        status = AVIMMessageStatus.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        writeFields(dest);
    }

    protected static Map<String, Object> readMap(Parcel in) {
        Map<String, Object> map = new HashMap<>();
        in.readMap(map, AVIMMessage.class.getClassLoader());
        return map;
    }

    public static final Creator<AVIMMessage> CREATOR = new Creator<AVIMMessage>() {
        @Override
        public AVIMMessage createFromParcel(Parcel in) {
            String name = in.readString();
            AVIMMessage m;
            try {
                m = (AVIMMessage) Class.forName(name).newInstance();
            } catch (Exception e) {
                m = new AVIMMessage();
            }
            m.readFields(in);
            return m;
        }

        @Override
        public AVIMMessage[] newArray(int size) {
            return new AVIMMessage[size];
        }
    };
}
