// Stand-in for the app's own backend, notification part: each user's feed notifications (likes,
// comments, @s), newest last, each with a cursor that grows by one.
package com.talsavan.telvara.backend;

import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse.NotiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeStore {
    private final Map<Integer, List<NotiItem>> notices = new HashMap<Integer, List<NotiItem>>();
    private int nextCursor = 1;

    /** Adds a notification for userId; the item gets the next cursor and an id. */
    public synchronized NotiItem add(int userId, NotiItem item) {
        item.cursor = nextCursor++;
        item.notiId = "noti-" + item.cursor;
        List<NotiItem> list = notices.get(userId);
        if (list == null) {
            list = new ArrayList<NotiItem>();
            notices.put(userId, list);
        }
        list.add(item);
        return item;
    }

    /** Removes userId's notification noticeId; false when he has none such. */
    public synchronized boolean remove(int userId, String noticeId) {
        List<NotiItem> list = notices.get(userId);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).notiId.equals(noticeId)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Up to max notifications of userId, newest first: with older, those before cursor (all when
     * cursor is 0); otherwise those after it.
     */
    public synchronized List<NotiItem> page(int userId, int cursor, boolean older, int max) {
        List<NotiItem> out = new ArrayList<NotiItem>();
        List<NotiItem> list = notices.get(userId);
        if (list == null) {
            return out;
        }
        for (int i = list.size() - 1; i >= 0 && out.size() < max; i--) {
            NotiItem it = list.get(i);
            if (older ? (cursor == 0 || it.cursor < cursor) : it.cursor > cursor) {
                out.add(it);
            }
        }
        return out;
    }
}
