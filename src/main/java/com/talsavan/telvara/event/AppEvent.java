package com.talsavan.telvara.event;

/**
 * A plain app-wide event that carries one action code (MatchActivity posts 403 when it closes).
 */
public class AppEvent {
    public int action;

    public AppEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
