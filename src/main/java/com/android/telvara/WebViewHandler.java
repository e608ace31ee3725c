/*
 * Applies load outcomes to the WebViewActivity on its looper's thread. Both cases first remove the
 * pending timeoutTask. MSG_FINISHED sets loaded, which makes a later timeout run return early, and
 * hides the top layer. MSG_ERROR keeps the top layer up, swaps the progress bar for the error
 * layout, and turns the loading text into a retry button.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The web screen's loading state: MSG_FINISHED hides the loading layer, MSG_ERROR shows the
 * error with a retry.
 */
class WebViewHandler extends Handler {

    static final int MSG_FINISHED = 1;
    static final int MSG_ERROR = 2;

    final WebViewActivity activity;

    WebViewHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_FINISHED:
            removeCallbacks(this.activity.timeoutTask);
            this.activity.loaded = true;
            this.activity.firstLoad = false;
            this.activity.topLayer.setVisibility(View.GONE);
            break;
        case MSG_ERROR:
            removeCallbacks(this.activity.timeoutTask);
            this.activity.topLayer.setVisibility(View.VISIBLE);
            this.activity.loadingBar.setVisibility(View.GONE);
            this.activity.errorLayout.setVisibility(View.VISIBLE);
            // -8 is the code WebViewLoadTimeoutTask sets, and it shows the timeout text. Any other
            // code, for example -2, appears in brackets as 页面加载失败（-2）.
            this.activity.errorText.setText(this.activity.errorCode == -8 ? "页面加载超时" : "页面加载失败（" + this.activity.errorCode + "）");
            this.activity.loadingText.setText("点击重试");
            this.activity.loadingText.setOnClickListener(this.activity.retryListener);
            break;
        default:
            break;
        }
    }
}
