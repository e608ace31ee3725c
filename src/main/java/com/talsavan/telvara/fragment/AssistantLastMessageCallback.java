/*
 * Handles the result of a single-message query for the assistant conversation. On success it posts
 * work to ChatListFrag's handler, and that work updates the shared assistantItem and reorders the
 * fragment's conversations list. The reordering assumes the list is sorted by lastMsgTime, newest
 * first. The assistant row is moved to the first place whose time is not later than its own. The
 * adapter is then told to redraw.
 */
package com.talsavan.telvara.fragment;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

/**
 * 小助手会话的最后一条消息：更新助手行的内容和时间，并按时间把助手行放回列表中的位置
 * （放在第一条时间不晚于它的会话之前，都更新时放在最后）。
 */
class AssistantLastMessageCallback extends AVIMSingleMessageQueryCallback {
    private final ChatListFrag frag;

    AssistantLastMessageCallback(ChatListFrag frag) {
        this.frag = frag;
    }

    @Override
    public void done(final AVIMMessage message, AVIMException e) {
        // A failed query, or one that returns no message, leaves the row and the list unchanged.
        if (message == null || e != null) {
            return;
        }
        // The list and the adapter are changed only inside the runnable posted to frag.handler,
        // not directly in this callback.
        frag.handler.post(new Runnable() {
            @Override
            public void run() {
                // The row or the list may be gone by the time the runnable runs, so the code
                // checks again here.
                if (frag.assistantItem == null || frag.conversations == null) {
                    return;
                }
                // A message that is not text keeps the old lastMsg text, but its time still moves
                // the row.
                if (message instanceof AVIMTextMessage) {
                    frag.assistantItem.lastMsg = ((AVIMTextMessage) message).getText();
                }
                // The timestamp is in milliseconds and is cut to seconds. For example,
                // 1500000000123 becomes 1500000000.
                frag.assistantItem.lastMsgTime = (int) (message.getTimestamp() / 1000);
                frag.conversations.remove(frag.assistantItem);
                // The default is the end of the list, used when every row is newer. For example,
                // with times [900, 700, 500] a time of 700 goes to index 1, and 400 goes to index
                // 3.
                int index = frag.conversations.size();
                for (int i = 0; i < frag.conversations.size(); i++) {
                    if (frag.assistantItem.lastMsgTime >= frag.conversations.get(i).lastMsgTime) {
                        index = i;
                        break;
                    }
                }
                frag.conversations.add(index, frag.assistantItem);
                if (frag.adapter != null) {
                    frag.adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
