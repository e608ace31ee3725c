// Stand-in for the RongCloud IM kit's io.rong.imkit.widget.provider.CameraInputProvider: the "more"
// panel entry that adds a camera picture to the conversation.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
