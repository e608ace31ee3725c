// Stand-in for Weex's com.taobao.weex.ui.component.WXVContainer: a component that holds others;
// its padding is applied to its host view.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.Spacing;

public abstract class WXVContainer extends WXComponent {
    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public void setPadding(Spacing padding, Spacing border) {
        if (getHostView() != null) {
            // Spacing indexes 0..3: left, top, right, bottom.
            getHostView().setPadding((int) (padding.get(0) + border.get(0)), (int) (padding.get(1) + border.get(1)),
                    (int) (padding.get(2) + border.get(2)), (int) (padding.get(3) + border.get(3)));
        }
    }
}
