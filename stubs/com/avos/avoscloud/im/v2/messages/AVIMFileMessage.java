// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMFileMessage: a message
// carrying one file. Made from a local file, it keeps that path; its AVFile (stubs AVFile) gives
// the same path as its URL, since there is no file server here.
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AVIMFileMessage extends AVIMTypedMessage {
    protected File localFile;
    protected String fileUrl;
    protected long size;

    public AVIMFileMessage() {
    }

    public AVIMFileMessage(String localPath) throws IOException {
        this(new File(localPath));
    }

    public AVIMFileMessage(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        this.localFile = file;
        this.fileUrl = file.getAbsolutePath();
        this.size = file.length();
    }

    public AVIMFileMessage(AVFile file) {
        this.fileUrl = file.getUrl();
        if (file.getLocalPath() != null) {
            this.localFile = new File(file.getLocalPath());
        }
    }

    public AVFile getAVFile() {
        if (fileUrl == null) {
            return null;
        }
        return new AVFile(localFile != null ? localFile.getName() : fileUrl, fileUrl);
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLocalFilePath() {
        return localFile != null ? localFile.getPath() : null;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int getMessageType() {
        return AVIMReservedMessageType.FileMessageType.getType();
    }

    @Override
    protected void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeString(localFile != null ? localFile.getPath() : null);
        dest.writeString(fileUrl);
        dest.writeLong(size);
    }

    @Override
    protected void readFields(Parcel in) {
        super.readFields(in);
        String path = in.readString();
        localFile = path != null ? new File(path) : null;
        fileUrl = in.readString();
        size = in.readLong();
    }
}
