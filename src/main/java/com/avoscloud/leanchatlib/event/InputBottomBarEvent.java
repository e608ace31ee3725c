package com.avoscloud.leanchatlib.event;

/**
 * 输入栏的事件。eventAction 说明动作，tag 一般是会话 id，用来区分是哪个聊天界面发出的。
 */
public class InputBottomBarEvent {
    public static final int INPUTBOTTOMBAR_IMAGE_ACTION = 0;
    public static final int INPUTBOTTOMBAR_CAMERA_ACTION = 1;
    public static final int INPUTBOTTOMBAR_LOCATION_ACTION = 2;
    public static final int INPUTBOTTOMBAR_SEND_TEXT_ACTION = 3;
    public static final int INPUTBOTTOMBAR_SEND_AUDIO_ACTION = 4;
    public static final int INPUTBOTTOMBAR_FACE_MANAGER_ACTION = 5;
    public static final int INPUTBOTTOMBAR_FACE_MAIN_ACTION = 6;
    public static final int INPUTBOTTOMBAR_SEND_FACE_ACTION = 7;
    public static final int INPUTBOTTOMBAR_RECORD_VIDEO_ACTION = 8;

    public int eventAction;
    public Object tag;

    public InputBottomBarEvent(int action, Object tag) {
        this.eventAction = action;
        this.tag = tag;
    }
}
