/*
 * Carries no fields, so the class alone identifies the event.
 */
package com.avoscloud.leanchatlib.event;

public class ChatFollowEvent {
}
