/*
 * Adds a face id and URL to the action and info kept by InputBottomBarEvent; the two-argument
 * constructor leaves both null.
 */
package com.avoscloud.leanchatlib.event;

public class InputBottomBarFaceEvent extends InputBottomBarEvent {

    public String faceId;
    public String faceUrl;

    public InputBottomBarFaceEvent(int action, Object info) {
        super(action, info);

    }

    public InputBottomBarFaceEvent(int action, String faceId, String faceUrl, Object info) {

        super(action, info);
        this.faceId = faceId;
        this.faceUrl = faceUrl;
    }
}
