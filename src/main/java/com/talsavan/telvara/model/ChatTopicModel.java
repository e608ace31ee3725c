package com.talsavan.telvara.model;

/**
 * One topic of the flash-room topic grid: its icon path on the server, the local icon and its label.
 */
public class ChatTopicModel {

    private String typeIconUrl;
    private int typeIconRes;
    private String typeName;

    public ChatTopicModel() {
    }

    public ChatTopicModel(String typeIconUrl, int typeIconRes, String typeName) {
        this.typeIconUrl = typeIconUrl;
        this.typeIconRes = typeIconRes;
        this.typeName = typeName;
    }

    public String getTypeIconUrl() {
        return typeIconUrl;
    }

    public void setTypeIconUrl(String typeIconUrl) {
        this.typeIconUrl = typeIconUrl;
    }

    public int getTypeIconRes() {
        return typeIconRes;
    }

    public void setTypeIconRes(int typeIconRes) {
        this.typeIconRes = typeIconRes;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
