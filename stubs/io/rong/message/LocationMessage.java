// Stand-in for the RongCloud IM SDK's io.rong.message.LocationMessage: a location message (the app
// only tells it apart from other contents).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
