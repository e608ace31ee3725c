/*
 * Plain holder of four public strings, id, img, name and msg, each null until assigned.
 */
package com.talsavan.telvara.model;

public class FeedFlashChatExtra {
    public String id;
    public String img;
    public String name;
    public String msg;
}
