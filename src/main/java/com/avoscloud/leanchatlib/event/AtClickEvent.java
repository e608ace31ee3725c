/*
 * Holds a single integer tag as the event's whole payload.
 */
package com.avoscloud.leanchatlib.event;

public class AtClickEvent {
    public int tag;
}
