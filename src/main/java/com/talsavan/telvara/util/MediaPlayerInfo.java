package com.talsavan.telvara.util;

import java.io.Serializable;

/**
 * What LiveActivity is handed to play (the "plMediaPlayer" extra of its "bundle"): the stream
 * address and where to start.
 */
public class MediaPlayerInfo implements Serializable {

    private String url;
    private long position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
