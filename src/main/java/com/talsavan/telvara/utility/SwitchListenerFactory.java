package com.talsavan.telvara.utility;

/**
 * The settings switches' checked-change listener (create()) under the name the notification
 * settings screens call it by; CheckedListeners builds it.
 */
public class SwitchListenerFactory extends CheckedListeners {
}
