package com.talsavan.telvara.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The chat card of a feed item: its "chatContent" is a JSON object with the chat id, its name,
 * its image and a message summary.
 */
public class ChatContentModel {

    private String id;
    private String name;
    private String img;
    private String msg;

    /**
     * Returns null for empty or unparsable content.
     */
    public static ChatContentModel getChatContentModel(String chatContent) {
        if (TextUtils.isEmpty(chatContent)) {
            return null;
        }
        try {
            return JSON.parseObject(chatContent, ChatContentModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
