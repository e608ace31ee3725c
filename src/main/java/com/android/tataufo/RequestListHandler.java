/*
 * Applies two kinds of results to the request list screen on the handler's thread. A loaded list
 * replaces requests wholesale. A successful accept or refuse moves one member from requests into
 * processedRequests. Both paths refresh the adapter and show the no-data tip when the pending list
 * is empty.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.telvara.model.AssociationMember;

import java.util.ArrayList;

/**
 * Shows the loaded join requests, and moves a handled request to processedRequests.
 */
class RequestListHandler extends Handler {

    /**
     * obj carries the loaded list, or null when loading failed.
     */
    static final int MSG_REQUESTS = 1;
    /**
     * obj carries the handled member and arg1 is 1 on success; on failure the data bundle may hold
     * an errinfo text, with a network hint as the fallback.
     */
    static final int MSG_HANDLED = 2;

    final AssRequestMemberList activity;

    RequestListHandler(AssRequestMemberList activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_REQUESTS: {
            this.activity.titleWidget.hideProgress();
            ArrayList<AssociationMember> loaded = (ArrayList<AssociationMember>) msg.obj;
            // On null the rows already shown are kept and only a toast appears.
            if (loaded == null) {
                Toast.makeText(this.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            this.activity.requests.clear();
            this.activity.requests.addAll(loaded);
            this.activity.requestAdapter.notifyDataSetChanged();
            this.activity.noDataTips.setVisibility(loaded.isEmpty() ? View.VISIBLE : View.GONE);
            break;
        }
        case MSG_HANDLED: {
            this.activity.closeProgressDialog();
            AssociationMember member = (AssociationMember) msg.obj;
            if (msg.arg1 != 1) {
                Toast.makeText(this.activity, msg.getData().getString("errinfo", "操作失败，请检查网络"), Toast.LENGTH_SHORT).show();
                return;
            }
            // remove matches by the member's equals, so the obj sent back has to equal the row's
            // entry.
            this.activity.requests.remove(member);
            this.activity.processedRequests.add(member);
            this.activity.requestAdapter.notifyDataSetChanged();
            this.activity.noDataTips.setVisibility(this.activity.requests.isEmpty() ? View.VISIBLE : View.GONE);
            break;
        }
        default:
            break;
        }
    }
}
