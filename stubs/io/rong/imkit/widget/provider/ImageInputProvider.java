// Stand-in for the RongCloud IM kit's io.rong.imkit.widget.provider.ImageInputProvider: the "more"
// panel entry that adds a image picture to the conversation.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
