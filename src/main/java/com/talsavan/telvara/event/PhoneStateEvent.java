package com.talsavan.telvara.event;

/**
 * Carries a TelephonyManager call state (CALL_STATE_IDLE, CALL_STATE_RINGING, CALL_STATE_OFFHOOK).
 */
public class PhoneStateEvent {
    private int state;

    public PhoneStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
