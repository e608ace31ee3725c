package com.telvara.tatalib.event;

/**
 * Posted on EventBus when a link in a list is tapped; the subscriber opens url in the web view.
 */
public class OpenWebLinkEvent {
    private String url;

    public OpenWebLinkEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
