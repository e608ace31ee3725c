package com.talsavan.telvara.util;

import android.content.Context;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.talsavan.telvara.event.NotificationHolder;
import com.talsavan.telvara.model.NotiInfo;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.LocalStore;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse.NotiItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The notifications kept on the device (LocalStore's NotiInfo table), newest first. Saving posts
 * a NotificationHolder so the lists showing them reload.
 */
public class NotiRepository {

    /**
     * Stores the fetched notifications by id; the post a notification is about comes from the "c"
     * parameter of its link, as on the notification page.
     */
    public static void saveAll(Context context, NotiItem[] items) {
        ArrayList<NotiInfo> infos = new ArrayList<NotiInfo>();
        for (NotiItem item : items) {
            NotiInfo info = new NotiInfo();
            info.setId(item.notiId);
            info.setPushContent(item.content);
            info.setExtra(item.extra);
            info.setTimestamp(item.time);
            info.setSenderID(item.userId);
            info.setSenderNickname(item.nickname);
            info.setSenderAvatarURL(item.avatarUrl);
            try {
                info.setContentId(Integer.parseInt(AppHelper.parseQueryParams(item.link).get("c")));
            } catch (Exception e) {
                info.setContentId(0);
            }
            infos.add(info);
        }
        LocalStore.getDb().save(infos);
        EventBus.getDefault().post(new NotificationHolder(null));
    }

    public static ArrayList<NotiInfo> loadAll() {
        QueryBuilder<NotiInfo> builder = new QueryBuilder<NotiInfo>(NotiInfo.class);
        builder.appendOrderDescBy("timestamp");
        return LocalStore.getDb().query(builder);
    }

    public static NotiInfo find(String id) {
        return LocalStore.getDb().queryById(id, NotiInfo.class);
    }

    public static void remove(NotiInfo info) {
        LocalStore.getDb().delete(info);
    }

    public static boolean hasUnread() {
        for (NotiInfo info : loadAll()) {
            if (!info.isHasRead()) {
                return true;
            }
        }
        return false;
    }
}
