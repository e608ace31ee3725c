package com.telvara.tatalib.event;

/**
 * Posted on EventBus when the video feed's sound changes: the screen is entered or left, or the
 * player's voice is switched on or off.
 */
public class VoiceStateEvent {
    public static final int STATE_ENTER = 1;
    public static final int STATE_EXIT = 2;
    public static final int VOICE_ON = 3;
    public static final int VOICE_OFF = 4;

    private int state;

    public VoiceStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
