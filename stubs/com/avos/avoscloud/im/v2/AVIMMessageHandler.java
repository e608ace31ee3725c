// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMMessageHandler: receives the
// messages that the in-process IM delivers to an open member's client.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }

    public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
