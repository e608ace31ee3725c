package com.talsavan.telvara.model;

/**
 * Desc :  加载Emotion DB之后，通知Adapter更新View的事件
 */
public class UpdateEmotionDBEvent {
}
