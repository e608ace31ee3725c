/*
 * Mutable holder for one voice playback: its URL, list item position, start time and maximum
 * duration, reachable both as public fields and through getters and setters.
 */
package com.avoscloud.leanchatlib.model;

public class PlayVoiceBean {
    public int maxTime;
    public long startTime;
    /**
     * The capitalised field is what getPlayUrl and setPlayUrl read and write.
     */
    public String PlayUrl;
    public int itemPosition;
    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getPlayUrl() {
        return PlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        PlayUrl = playUrl;
    }
}
