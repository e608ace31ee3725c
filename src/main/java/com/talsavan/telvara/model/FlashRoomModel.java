package com.talsavan.telvara.model;

/**
 * One flash-room type offered when creating a room: icon, name, description and the type code
 * (1 common, 2 voice, 4 boys only, 5 girls only).
 */
public class FlashRoomModel {

    private int resId;
    private String name;
    private String description;
    private int type;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
