// Stand-in for Weex's com.taobao.weex.dom.WXDomObject: a node of a page's DOM (the callers only
// pass it on).
package com.taobao.weex.dom;

public class WXDomObject {
}
