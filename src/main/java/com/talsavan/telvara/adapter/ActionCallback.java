package com.talsavan.telvara.adapter;

import android.os.Handler;
import android.os.Message;

import com.talsavan.telvara.util.ToastHelper;

/**
 * The reply to following from a banner (RemoteRequests.updateRecordCounts, 1055/1056): "操作成功",
 * or the error text.
 */
class ActionCallback extends Handler {
    private final DiscoveryAdapter adapter;

    ActionCallback(DiscoveryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1055) {
            ToastHelper.show("操作成功");
        } else if (msg.what == 1056 && msg.obj instanceof String) {
            ToastHelper.show(msg.obj.toString());
        }
    }
}
