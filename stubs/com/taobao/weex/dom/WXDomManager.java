// Stand-in for Weex's com.taobao.weex.dom.WXDomManager: with no page DOM here, the DOM messages
// it is sent have nothing to act on and are recycled.
package com.taobao.weex.dom;

import android.os.Message;

public class WXDomManager {
    public void sendMessageDelayed(Message msg, long delay) {
        if (msg != null) {
            msg.recycle();
        }
    }
}
