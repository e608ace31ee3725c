package com.talsavan.telvara.adapter;

import android.os.Handler;
import android.os.Message;

import com.talsavan.telvara.activity.DiscoveryActivity;
import com.talsavan.telvara.util.ToastHelper;
import com.telvara.model.poster.api.response.detail.item.Poster;

/**
 * The reply to deleting a poster (RemoteRequests.requestMoments, 1145/1146): the poster leaves the
 * discovery list, or the error is shown.
 */
class PosterCallback extends Handler {
    private final DiscoveryAdapter adapter;
    private final Poster poster;

    PosterCallback(DiscoveryAdapter adapter, Poster poster) {
        this.adapter = adapter;
        this.poster = poster;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1145) {
            DiscoveryActivity.removeItem(adapter.activity, poster.id);
        } else if (msg.what == 1146 && msg.obj instanceof String) {
            ToastHelper.show(msg.obj.toString());
        }
    }
}
