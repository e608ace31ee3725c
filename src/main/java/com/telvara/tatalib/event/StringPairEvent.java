package com.telvara.tatalib.event;

/**
 * An EventBus event carrying two strings, filled in by the poster.
 */
public class StringPairEvent {
    public String first;
    public String second;
}
