// Stand-in part for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMAudioMessage and
// AVIMVideoMessage: what the two share, a file message with its length in seconds.
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import java.io.File;
import java.io.IOException;

abstract class TimedFileMessage extends AVIMFileMessage {
    private double duration;

    TimedFileMessage() {
    }

    TimedFileMessage(String localPath) throws IOException {
        super(localPath);
    }

    TimedFileMessage(File file) throws IOException {
        super(file);
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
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
