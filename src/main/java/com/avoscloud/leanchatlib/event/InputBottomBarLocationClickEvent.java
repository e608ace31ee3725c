/*
 * Adds no fields; the subtype alone sets it apart from other InputBottomBarEvent instances.
 */
package com.avoscloud.leanchatlib.event;

public class InputBottomBarLocationClickEvent extends InputBottomBarEvent {

    public InputBottomBarLocationClickEvent(int action, Object info) {
        super(action, info);

    }
}
