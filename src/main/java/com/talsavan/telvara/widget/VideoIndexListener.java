package com.talsavan.telvara.widget;

/**
 * 视频列表里点中的位置变了（打开视频列表时用）；与 OnIndexChangedListener 相同，index 为适配器位置。
 */
public interface VideoIndexListener extends OnIndexChangedListener {
}
