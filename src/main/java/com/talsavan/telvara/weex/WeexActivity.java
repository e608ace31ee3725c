/*
 * Screen that renders a Weex bundle from the "url" intent extra and places the resulting view in
 * the container layout. onCreate sets up the SDK, builds the render parameters and starts
 * rendering by URL. Weex then calls back into this class through IWXRenderListener: onViewCreated
 * attaches the root view, and onException reports the error and closes the screen. Each activity
 * lifecycle callback is passed on to the instance.
 */
package com.talsavan.telvara.weex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.WeexInitializer;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class WeexActivity extends BaseActivity implements IWXRenderListener {

    private WXSDKInstance weexInstance;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex);
        // The SDK is set up before any WXSDKInstance is created; the instance depends on it being
        // ready.
        WeexInitializer.init(Application.getInstance());
        container = (FrameLayout) findViewById(R.id.container);
        String url = getIntent().getStringExtra("url");
        // With no URL, weexInstance stays null and the activity finishes; every lifecycle method
        // below checks for null because of this path.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort(R.string.toast_network_error);
            finish();
        } else {
            weexInstance = new WXSDKInstance(WeexActivity.this);
            weexInstance.registerRenderListener((IWXRenderListener) this);
            // Query parameters are added after bundleUrl and userid, so a query key with either
            // name replaces that value. For example "...?id=5&userid=9" gives {bundleUrl,
            // userid=9, id=5}.
            Map<String, String> params = AppHelper.parseQueryParams(url);
            Map<String, Object> weexParams = new HashMap<>();
            weexParams.put("bundleUrl", url);
            weexParams.put("userid", UserPrefs.getUserIdString(activity));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                weexParams.put(entry.getKey(), entry.getValue());
            }
            // APPEND_ONCE renders the bundle in one pass rather than in chunks.
            weexInstance.renderByUrl("WXSample", url, weexParams, null, WXRenderStrategy.APPEND_ONCE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // An Android view can have only one parent, and addView throws IllegalStateException if
        // the view is still attached elsewhere, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Any render error ends the screen, after a toast with the code and message and a log
        // entry.
        ToastUtil.showShort(errCode + " " + msg);
        LogUtil.logInfo(errCode + "   " + msg);
        finish();
    }
}
