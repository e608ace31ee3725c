/*
 * Holds an action code and, depending on which constructor is used, a conversation id, room id and
 * queue number; any field a constructor skips stays null or 0.
 */
package com.avoscloud.leanchatlib.event;

public class FlashroomEvent {

    public int action;
    public String convId;
    public int roomId;
    public int queueNum;

    public FlashroomEvent(int action) {
        this.action = action;
    }

    public FlashroomEvent(int action, String convId, int roomId, int queueNum) {
        this.action = action;
        this.convId = convId;
        this.roomId = roomId;
        this.queueNum = queueNum;
    }

    public FlashroomEvent(int action, String convId, int roomId) {
        this.action = action;
        this.convId = convId;
        this.roomId = roomId;
    }
}
