// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMVideoMessage: a video
// file message (type -4) with its length in seconds.
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;

public class AVIMVideoMessage extends AVIMFileMessage {
    private double duration;

    public AVIMVideoMessage() {
    }

    public AVIMVideoMessage(String localPath) throws IOException {
        super(localPath);
    }

    public AVIMVideoMessage(File file) throws IOException {
        super(file);
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    @Override
    public int getMessageType() {
        return AVIMReservedMessageType.VideoMessageType.getType();
    }

    @Override
    protected void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeDouble(duration);
    }

    @Override
    protected void readFields(Parcel in) {
        super.readFields(in);
        duration = in.readDouble();
    }
}
