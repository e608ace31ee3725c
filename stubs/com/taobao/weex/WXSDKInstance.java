// Stand-in for Weex's com.taobao.weex.WXSDKInstance: one Weex page. There is no JavaScript engine
// here, so renderByUrl() draws nothing: it keeps the bundle URL, hands an empty view to the render
// listener and reports the render as done. The activity lifecycle calls only track the state.
package com.taobao.weex;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Context context;
    private final String instanceId;
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(nextId.getAndIncrement());
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    /** The width the page's units are laid out for (Weex's default 750). */
    public int getInstanceViewPortWidth() {
        return 750;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        if (destroyed) {
            return;
        }
        bundleUrl = url;
        IWXRenderListener listener = renderListener;
        if (listener != null) {
            View root = new FrameLayout(context);
            listener.onViewCreated(this, root);
            listener.onRenderSuccess(this, 0, 0);
        }
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroyed = true;
        renderListener = null;
    }
}
