package com.android.telvara;

/**
 * Posted 15 seconds after a load starts: a page that has not finished by then is stopped and
 * the error page is shown (WebLoadHandler).
 */
class LoadTimeoutTask implements Runnable {

    final NoticeBannerWebActivity activity;

    LoadTimeoutTask(NoticeBannerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.topLayer.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        this.activity.webView.stopLoading();
        this.activity.errorCode = -8;
        this.activity.errorMessage = "页面加载超时";
        this.activity.timeoutHandler.sendEmptyMessage(WebLoadHandler.MSG_ERROR);
    }
}
