package com.talsavan.telvara.event;

/**
 * Tells the live chat screen that the stored faces (custom emoji) changed, so it reloads them.
 */
public class FaceUpdateEvent {
}
