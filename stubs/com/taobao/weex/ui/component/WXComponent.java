// Stand-in for Weex's com.taobao.weex.ui.component.WXComponent: a page element backed by a native
// host view. Animations posted before the host view exists wait for it.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.animation.WXAnimationModule;

import java.util.ArrayList;
import java.util.List;

public abstract class WXComponent {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private View mHost;
    private final List<WXAnimationModule.AnimationHolder> pendingAnimations = new ArrayList<WXAnimationModule.AnimationHolder>();

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this.mInstance = instance;
        this.mParent = parent;
    }

    protected abstract View initComponentHostView(Context context);

    /** Makes the host view and runs the animations that waited for it. */
    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getContext());
            for (WXAnimationModule.AnimationHolder holder : pendingAnimations) {
                holder.execute(mInstance, this);
            }
            pendingAnimations.clear();
        }
    }

    public View getHostView() {
        return mHost;
    }

    public void postAnimation(WXAnimationModule.AnimationHolder holder) {
        pendingAnimations.add(holder);
    }
}
