// Stand-in for the RongCloud IM SDK's io.rong.imlib.model.MessageContent: what a message carries
// (text, image, ...).
package io.rong.imlib.model;

public abstract class MessageContent {
}
