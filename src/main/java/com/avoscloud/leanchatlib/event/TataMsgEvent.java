/*
 * Holds a target id, a URL string and an action type as plain public fields.
 */
package com.avoscloud.leanchatlib.event;

public class TataMsgEvent {
    public int targetId;
    public String urlString;
    public int actionType;
}
