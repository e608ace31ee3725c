// Stand-in for Getui's com.igexin.sdk.message.SetTagCmdMessage: result of a setTag call.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
