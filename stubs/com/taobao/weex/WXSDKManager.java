// Stand-in for Weex's com.taobao.weex.WXSDKManager: with no JavaScript engine, a callback into a
// page's script has nowhere to go and is dropped; DOM messages go to the stand-in WXDomManager.
package com.taobao.weex;

import com.taobao.weex.dom.WXDomManager;

import java.util.Map;

public class WXSDKManager {
    private static final WXSDKManager instance = new WXSDKManager();

    private final WXDomManager domManager = new WXDomManager();

    public static WXSDKManager getInstance() {
        return instance;
    }

    public void callback(String instanceId, String callback, Map<String, Object> data) {
    }

    public WXDomManager getWXDomManager() {
        return domManager;
    }
}
