package com.jalviza.model;

import java.io.File;

/**
 * One media file from the device's MediaStore, or a camera (102) or record (103) tile with no file.
 * type 100 is a photo and 101 a video; duration is in milliseconds and stays 0 for photos.
 * equals is not overridden, so selections match by object identity.
 */
public class MediaItem {

    private File file;
    private int type;
    private String mimeType;
    private long dateModified;
    private long duration;

    public MediaItem(File file, int type, long dateModified) {
        this.file = file;
        this.type = type;
        this.dateModified = dateModified;
    }

    public MediaItem(File file, int type, String mimeType, long dateModified) {
        this.file = file;
        this.type = type;
        this.mimeType = mimeType;
        this.dateModified = dateModified;
    }

    public MediaItem(File file, int type, String mimeType, long dateModified, long duration) {
        this.file = file;
        this.type = type;
        this.mimeType = mimeType;
        this.dateModified = dateModified;
        this.duration = duration;
    }

    public File getFile() {
        return file;
    }

    public int getType() {
        return type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDuration() {
        return duration;
    }
}
