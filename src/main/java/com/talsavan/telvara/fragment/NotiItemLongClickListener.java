/*
 * Asks for confirmation when a notification in the fragment's notiInfos list is long-pressed and,
 * on confirm, sends the request that removes it. The reply is handled by the fragment's handler,
 * not here.
 */
package com.talsavan.telvara.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.NotiInfo;
import com.talsavan.telvara.utility.RemoteRequests;

/**
 * 长按一条通知：确认后向服务器删除（13009，同通知页），回复 1189 经 NotifyMsgHandler 从列表移除（obj 为通知 id，arg1 为位置）。
 */
class NotiItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final NotifyMsgFrag frag;

    NotiItemLongClickListener(NotifyMsgFrag frag) {
        this.frag = frag;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning false for an out-of-range position leaves the long press unconsumed, so no
        // dialog opens.
        if (position < 0 || position >= frag.notiInfos.size()) {
            return false;
        }
        // The item and the position are captured when the dialog opens, and the request uses them
        // even if the list changes before the user confirms.
        final NotiInfo info = frag.notiInfos.get(position);
        new AlertDialog.Builder(frag.activity)
                .setMessage(R.string.noti_delete_confirm)
                .setPositiveButton(R.string.noti_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the notification's id, its list position and frag.handler, which
                        // receives the reply.
                        RemoteRequests.setRemarkName(frag.activity, info.getId(), position, frag.handler);
                    }
                })
                .setNegativeButton(R.string.noti_delete_cancel, null)
                .show();
        // True consumes the long press, so no item click fires after it.
        return true;
    }
}
