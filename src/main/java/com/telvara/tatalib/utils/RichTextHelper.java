package com.telvara.tatalib.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.telvara.tatalib.util.EmojiManager;

/**
 * Shows a post's text with its emoji tags as images and its web addresses as tappable links.
 */
public class RichTextHelper {

    public static void setRichText(Context context, TextView textView, String text) {
        SpannableString spannable = EmojiManager.getInstance().toSpannable(context, textView, text,
                EmojiManager.getDefaultSize(context));
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }
}
