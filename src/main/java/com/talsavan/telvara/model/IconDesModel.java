/*
 * Pairs an icon id and a description id with one of the ITEM_ID entries.
 */
package com.talsavan.telvara.model;

public class IconDesModel {
    public enum ITEM_ID {
        WECHAT,
        WECHAT_MOMENTS,
        SINA_WEIBO,
        QQ,
        QQ_ZONE,
        SAVE,
        SMS
    }

    public int iconId;
    public int desId;
    public ITEM_ID itemId;
}
