package com.telvara.tatalib.model;

import com.telvara.tatalib.callback.TextCallback;

/**
 * Event data that carries a callback, so the receiver of the event can report back to the sender.
 */
public class DataWithCallback {
    private Object data;
    private TextCallback callback;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public TextCallback getCallback() {
        return callback;
    }

    public void setCallback(TextCallback callback) {
        this.callback = callback;
    }
}
