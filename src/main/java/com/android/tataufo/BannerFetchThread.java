package com.android.tataufo;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;

/**
 * Fetches the daily banner, fills the screen's bannerItem and asks the handler to load its image.
 */
class BannerFetchThread extends Thread {

    final NewFatesActivity activity;

    BannerFetchThread(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String response = HttpUtils.get(AppConfig.SERVER_URL + "/banner/");
        if (response == null) {
            return;
        }
        this.activity.parseBanner(response);
        if (this.activity.bannerItem.getImageUrl() != null) {
            this.activity.handler.sendEmptyMessage(FatesHandler.MSG_BANNER_LOADED);
        }
    }
}
