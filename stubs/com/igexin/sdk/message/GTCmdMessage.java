// Stand-in for Getui's com.igexin.sdk.message.GTCmdMessage: a command result with its action code.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() {
        return action;
    }
}
