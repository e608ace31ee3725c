package com.talsavan.telvara.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.model.ImmUserBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天用户缓存：avatar, name and memo name of chat users by user id, kept in memory and in a
 * preferences file so that chat screens can show them before the profile is loaded.
 */
public class ImmUserCache {
    private static final String PREFS = "imm_user_cache";
    private static final Map<String, ImmUserBean> users = new HashMap<>();

    private static SharedPreferences prefs() {
        return Application.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null when the user is not cached.
     */
    public static synchronized ImmUserBean get(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ImmUserBean bean = users.get(id);
        if (bean == null) {
            String json = prefs().getString(id, null);
            if (json != null) {
                try {
                    bean = JSON.parseObject(json, ImmUserBean.class);
                    users.put(id, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }

    public static ImmUserBean getUser(String id) {
        return get(id);
    }

    public static synchronized void put(ImmUserBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        users.put(bean.getId(), bean);
        prefs().edit().putString(bean.getId(), JSON.toJSONString(bean)).apply();
    }

    public static void saveUser(ImmUserBean bean) {
        put(bean);
    }

    /**
     * Updates the non-empty values of a cached user (ImmUserBean.update saves it), or caches a new
     * one.
     */
    public static void updateUser(String id, String avatarUrl, String name, String memoName) {
        ImmUserBean bean = get(id);
        if (bean == null) {
            put(new ImmUserBean(id, avatarUrl, name, memoName));
        } else {
            bean.update(avatarUrl, name, memoName);
        }
    }

    public static void cacheUser(String id, String avatarUrl, String name, String memoName) {
        updateUser(id, avatarUrl, name, memoName);
    }
}
