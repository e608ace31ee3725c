// Stand-in for Weex's com.taobao.weex.dom.WXImageQuality: the quality an image is asked for in
// (the callers ignore it).
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL,
    NORMAL
}
