// Stand-in for the RongCloud IM kit's io.rong.imkit.widget.provider.TextInputProvider: the text
// input bar; it keeps whether its emoji panel is shown.
package io.rong.imkit.widget.provider;

import android.view.View;

import io.rong.imkit.RongContext;

public class TextInputProvider extends InputProvider {

    private static int emojiVisibility = View.GONE;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    public static int getEmojiVisibility() {
        return emojiVisibility;
    }

    public static void setEmojiVisibility(int visibility) {
        emojiVisibility = visibility;
    }
}
