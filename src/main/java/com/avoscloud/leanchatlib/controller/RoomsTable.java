package com.avoscloud.leanchatlib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avoscloud.leanchatlib.model.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 当前用户的会话列表（会话 id 和未读数），存在 SharedPreferences 里，每个用户一份。
 */
public class RoomsTable {
    private static final String KEY_ROOMS = "rooms";
    private static final String KEY_UNREAD_PREFIX = "unread_";

    private final SharedPreferences preferences;

    RoomsTable(Context context, String userId) {
        preferences = context.getSharedPreferences("leanchat_rooms_" + userId, Context.MODE_PRIVATE);
    }

    private synchronized Set<String> ids() {
        String joined = preferences.getString(KEY_ROOMS, "");
        Set<String> ids = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(joined)) {
            ids.addAll(Arrays.asList(joined.split(",")));
        }
        return ids;
    }

    private synchronized void save(Set<String> ids) {
        preferences.edit().putString(KEY_ROOMS, TextUtils.join(",", ids)).apply();
    }

    public synchronized void insertRooms(List<String> conversationIds) {
        Set<String> ids = ids();
        for (String id : conversationIds) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        save(ids);
    }

    public synchronized void insertRoomIfNone(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        Set<String> ids = ids();
        if (ids.add(conversationId)) {
            save(ids);
        }
    }

    public synchronized void deleteRoom(String conversationId) {
        Set<String> ids = ids();
        if (ids.remove(conversationId)) {
            save(ids);
        }
        preferences.edit().remove(KEY_UNREAD_PREFIX + conversationId).apply();
    }

    public synchronized void increaseUnreadCount(String conversationId) {
        insertRoomIfNone(conversationId);
        int count = preferences.getInt(KEY_UNREAD_PREFIX + conversationId, 0);
        preferences.edit().putInt(KEY_UNREAD_PREFIX + conversationId, count + 1).apply();
    }

    public synchronized void clearUnread(String conversationId) {
        preferences.edit().remove(KEY_UNREAD_PREFIX + conversationId).apply();
    }

    public synchronized List<Room> selectRooms() {
        List<Room> rooms = new ArrayList<>();
        for (String id : ids()) {
            Room room = new Room();
            room.setConversationId(id);
            room.setUnreadCount(preferences.getInt(KEY_UNREAD_PREFIX + id, 0));
            rooms.add(room);
        }
        return rooms;
    }
}
