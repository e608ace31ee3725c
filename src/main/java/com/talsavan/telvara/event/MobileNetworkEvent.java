package com.talsavan.telvara.event;

/**
 * Posted when the device switches to mobile data, so video screens can warn about traffic.
 */
public class MobileNetworkEvent {
}
