// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMAudioMessage: a voice
// file message (type -3) with its length in seconds.
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;

public class AVIMAudioMessage extends AVIMFileMessage {
    private double duration;

    public AVIMAudioMessage() {
    }

    public AVIMAudioMessage(String localPath) throws IOException {
        super(localPath);
    }

    public AVIMAudioMessage(File file) throws IOException {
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
        return AVIMReservedMessageType.AudioMessageType.getType();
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
