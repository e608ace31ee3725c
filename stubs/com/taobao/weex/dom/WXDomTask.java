// Stand-in for Weex's com.taobao.weex.dom.WXDomTask: a DOM operation for one page, with its
// arguments.
package com.taobao.weex.dom;

import java.util.List;

public class WXDomTask {
    public String instanceId;
    public List<Object> args;
}
