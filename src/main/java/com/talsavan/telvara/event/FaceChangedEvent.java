package com.talsavan.telvara.event;

/**
 * Posted by AddEmotionTagActivity once a face (custom emoji) has been saved locally; it carries nothing.
 */
public class FaceChangedEvent {
}
