/*
 * Stores and reads per-group chat clear times in the shared DbManager database, keyed by group id.
 * Incoming protocol clear-time lists are converted to GroupChatClearTime rows and saved as one
 * batch.
 */
package com.talsavan.telvara.utility;

import com.talsavan.telvara.model.GroupChatClearTime;
import com.telvara.proto.chat.message.ChatProto.GroupChatClear;

import java.util.ArrayList;
import java.util.List;

public class ClearTimeUtil {
    public static void saveClearTime(GroupChatClearTime clearTime) {
        DbManager.getDb().save(clearTime);
    }

    /**
     * Returns 0 when no row exists for the group, so a missing record cannot be told apart from a
     * stored zero.
     */
    public static long getClearTime(int groupId) {
        long clearTime = 0;
        GroupChatClearTime groupChatClearTime = DbManager.getDb().queryById(groupId, GroupChatClearTime.class);
        if(groupChatClearTime != null) {
            clearTime = groupChatClearTime.getClearTime();
        }
        return clearTime;
    }

    /**
     * A null list or null entries saves nothing; otherwise each entry becomes one row.
     */
    public static void saveClearTimes(GroupChatClear.ClearTimeList clearInfo) {
        if(clearInfo != null && clearInfo.entries != null) {
            int len = clearInfo.entries.length;
            GroupChatClear.ClearTimeList.ClearTimeEntry[] clearTimeInfos = clearInfo.entries;
            List<GroupChatClearTime> clearTimes = new ArrayList<GroupChatClearTime>();
            for(int i = 0; i < len; i++) {
                clearTimes.add(new GroupChatClearTime(clearTimeInfos[i].groupId, clearTimeInfos[i].clearTime));
            }
            DbManager.getDb().save(clearTimes);
        }
    }
}
