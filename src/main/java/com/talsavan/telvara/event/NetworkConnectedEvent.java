package com.talsavan.telvara.event;

/**
 * Posted by NetworkReceiver when the device connects through mobile data; it carries nothing.
 */
public class NetworkConnectedEvent {
}
