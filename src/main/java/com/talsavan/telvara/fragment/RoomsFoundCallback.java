/*
 * Receives the result of a multi-room lookup and applies it to the chat list fragment's rooms and
 * adapter on the thread of the fragment's handler.
 */
package com.talsavan.telvara.fragment;

import com.avos.avoscloud.AVException;
import com.avoscloud.leanchatlib.model.Room;

import java.util.List;

/**
 * 会话房间查好后更新列表，并结束本次刷新（消息 2）。
 */
class RoomsFoundCallback extends Room.MultiRoomsCallback {
    private final ChatListFrag frag;

    RoomsFoundCallback(ChatListFrag frag) {
        this.frag = frag;
    }

    @Override
    public void done(final List<Room> rooms, AVException e) {
        // Posting moves the list changes onto the handler's thread, so rooms and the adapter are
        // not touched from the thread that delivered the callback.
        frag.handler.post(new Runnable() {
            @Override
            public void run() {
                // A null result keeps the previous rooms; the exception itself is not inspected.
                if (rooms != null) {
                    frag.rooms.clear();
                    frag.rooms.addAll(rooms);
                }
                if (frag.adapter != null) {
                    frag.adapter.setLists(frag.conversations, frag.rooms);
                }
                // Sent whether or not rooms arrived, so a failed lookup still ends the refresh.
                frag.handler.sendEmptyMessage(2);
            }
        });
    }
}
