package com.telvara.tatalib.audio;

/**
 * Posted on EventBus when a sound starts or stops somewhere, so other players can react. type is
 * one of the constants here. So far only the chat voice row's play and finish are written; other
 * callers add their own constants and fields.
 */
public class AudioEvent {
    /** A chat voice message started playing. */
    public static final int STATE_PLAY = 101;
    /** A chat voice message finished or was stopped. */
    public static final int STATE_FINISH = 102;

    private final int type;

    public AudioEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
