package com.talsavan.telvara.model;

public class DIYTemplateModel {
    public int templateId;
    public int templateAvatarId;
    public int chatResId;
    public int modelResId;
    public String templateName;
    public boolean isChecked;

    /**
     * The constructor sets neither templateName nor isChecked; they stay null and false until
     * assigned.
     */
    public DIYTemplateModel(int templateId, int templateAvatarId, int chatResId, int modelResId) {
        this.templateId = templateId;
        this.templateAvatarId = templateAvatarId;
        this.chatResId = chatResId;
        this.modelResId = modelResId;
    }

    /**
     * A named template with only its preview image; the template avatar and chat icon are set
     * afterwards.
     */
    public DIYTemplateModel(String templateName, int templateId, int modelResId) {
        this.templateName = templateName;
        this.templateId = templateId;
        this.modelResId = modelResId;
    }
}
