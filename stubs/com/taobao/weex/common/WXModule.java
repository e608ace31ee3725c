// Stand-in for Weex's com.taobao.weex.common.WXModule: base of the modules a page can call; knows
// the page instance it serves.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
