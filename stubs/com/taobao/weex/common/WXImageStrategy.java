// Stand-in for Weex's com.taobao.weex.common.WXImageStrategy: how an image is to be loaded (the
// callers ignore it).
package com.taobao.weex.common;

public class WXImageStrategy {
}
