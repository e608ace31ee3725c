package com.telvara.tatalib.util;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Turns the [name] tags of a text into emoji images, through EmojiManager.
 */
public class EmojiHelper {

    private static EmojiHelper instance;

    public static synchronized EmojiHelper getInstance() {
        if (instance == null) {
            instance = new EmojiHelper();
        }
        return instance;
    }

    /** Sets text on textView with its emoji tags shown as images. */
    public static void setEmojiText(Context context, TextView textView, String text) {
        EmojiManager.setEmojiText(context, textView, text);
    }

    /** Puts emoji image spans over the tags of spannable itself, at the default emoji size. */
    public SpannableString replaceEmoji(Context context, SpannableString spannable) {
        return EmojiManager.getInstance().toSpannable(context, null, spannable, EmojiManager.getDefaultSize(context));
    }
}
