/*
 * Holds per-list bubble state for the chat adapter: which item types count as one side's bubbles,
 * which color index each position was drawn with, and which message is running its send animation.
 * The type lists are returned by reference, so callers share them and can change them. The color
 * map and the animation message last only as long as this object.
 */
package com.avoscloud.leanchatlib.utils;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.adapter.MultipleItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天气泡的公共数据：右侧气泡可选的颜色、可以连成一组的条目类型、每个位置用过的颜色，
 * 以及正在做发送动画的那条消息。
 */
public class ChatBubbleUtil {
    /** "color" 属性是这个数组的下标 */
    public int[] colors = new int[]{
            R.color.tataplus_blue,
            R.color.chat_bubble_color1,
            R.color.chat_bubble_color2,
            R.color.chat_bubble_color3,
            R.color.chat_bubble_color4
    };

    private final List<Integer> sameLeftTypeList = new ArrayList<>(Arrays.asList(
            MultipleItemAdapter.ITEM_LEFT_TEXT,
            MultipleItemAdapter.ITEM_LEFT_IMAGE,
            MultipleItemAdapter.ITEM_LEFT_AUDIO,
            MultipleItemAdapter.ITEM_LEFT_VIDEO));
    private final List<Integer> sameRightTypeList = new ArrayList<>(Arrays.asList(
            MultipleItemAdapter.ITEM_RIGHT_TEXT,
            MultipleItemAdapter.ITEM_RIGHT_IMAGE,
            MultipleItemAdapter.ITEM_RIGHT_AUDIO,
            MultipleItemAdapter.ITEM_RIGHT_VIDEO));

    /**
     * Keyed by adapter position. For example, upColorIndex(5, 2) followed by getColorIndex(5)
     * gives 2, which selects the third entry of colors.
     */
    private final Map<Integer, Integer> colorIndexMap = new HashMap<>();
    /**
     * Only one message is held at a time: setting another replaces it, and setting null clears it.
     */
    private AVIMMessage currAnimationMsg;

    public List<Integer> getSameLeftTypeList() {
        return sameLeftTypeList;
    }

    public List<Integer> getSameRightTypeList() {
        return sameRightTypeList;
    }

    /** 记下某个位置的气泡用的颜色下标 */
    public void upColorIndex(int position, int index) {
        colorIndexMap.put(position, index);
    }

    /** 某个位置用过的颜色下标，没有记录时是 -1 */
    public int getColorIndex(int position) {
        Integer index = colorIndexMap.get(position);
        return index == null ? -1 : index;
    }

    public AVIMMessage getCurrAnimationMsg() {
        return currAnimationMsg;
    }

    public void setCurrAnimationMsg(AVIMMessage message) {
        this.currAnimationMsg = message;
    }
}
