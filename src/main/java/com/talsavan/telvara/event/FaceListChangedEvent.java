package com.talsavan.telvara.event;

/**
 * Tells a chat screen that the local face (custom emoji) table changed, so it reloads its faces.
 */
public class FaceListChangedEvent {
}
