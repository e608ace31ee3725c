package com.talsavan.telvara.adapter;

import android.os.Handler;
import android.os.Message;

import com.talsavan.telvara.activity.DiscoveryActivity;
import com.talsavan.telvara.util.ToastHelper;
import com.telvara.model.poster.api.response.detail.item.Poster;

/**
 * The reply to deleting a comment (RemoteRequests.requestIntFetch, 1137/1138): on success the
 * discovery list is loaded again, so the post shows its comments without it; otherwise the error
 * is shown.
 */
class CommentCallback extends Handler {
    private final DiscoveryAdapter adapter;
    private final Poster poster;

    CommentCallback(DiscoveryAdapter adapter, Poster poster) {
        this.adapter = adapter;
        this.poster = poster;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1137) {
            DiscoveryActivity.reload(adapter.activity);
        } else if (msg.what == 1138 && msg.obj instanceof String) {
            ToastHelper.show(msg.obj.toString());
        }
    }
}
