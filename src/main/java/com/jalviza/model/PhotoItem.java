/*
 * Holds one media file with its type code, name, modification time and duration; it has no
 * setters, so values are fixed at construction. Fields the chosen constructor does not take keep
 * null or zero.
 */
package com.jalviza.model;

import java.io.File;

public class PhotoItem {

    private File file;
    private int type;
    private String name;
    private long dateModified;
    private long duration;

    public PhotoItem() {
    }

    /**
     * Leaves name null and duration 0.
     */
    public PhotoItem(File file, int type, long dateModified) {
        this.file = file;
        this.type = type;
        this.dateModified = dateModified;
    }

    public PhotoItem(File file, int type, String name, long dateModified, long duration) {
        this.file = file;
        this.type = type;
        this.name = name;
        this.dateModified = dateModified;
        this.duration = duration;
    }

    /**
     * Like the five-argument form but with duration left at 0.
     */
    public PhotoItem(File file, int type, String name, long dateModified) {
        this.file = file;
        this.type = type;
        this.name = name;
        this.dateModified = dateModified;
    }

    public long getDuration() {
        return duration;
    }

    public File getFile() {
        return file;
    }

    public int getType() {
        return type;
    }

    public long getDateModified() {
        return dateModified;
    }
}
