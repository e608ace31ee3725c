/*
 * Makes links in a TextView, when clicked, post their URL as a TextHolder event on the default
 * EventBus instead of being handled by URLSpan. replaceUrlSpans swaps each URLSpan for this class
 * and sets the result on the view; onClick sends the event, and updateDrawState keeps the link
 * colour without an underline.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.telvara.tatalib.audio.TextHolder;
import com.telvara.tatalib.widget.ChatBubbleTextView;

public class UrlClickSpan extends ClickableSpan {

    private Context context;
    private String url;

    public UrlClickSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // A click that arrives while a ChatBubbleTextView reports a long press posts nothing.
        if ((widget instanceof ChatBubbleTextView) && ((ChatBubbleTextView) widget).isLongPressed()) {
            return;
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new TextHolder(this.url));

        // Makes the highlight drawn behind the clicked link transparent.
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds != null) {
            // Draws in the link colour, which the replaced URLSpan gave, without the underline
            // that ClickableSpan draws by default.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Text changes only when it is Spannable and has URLSpans. Each original URLSpan is
     * replaced by a UrlClickSpan over the same range.
     */
    public static void replaceUrlSpans(Context context, TextView textView, CharSequence text) {
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spanText = (Spannable) text;
            URLSpan[] urlSpans = spanText.getSpans(0, end, URLSpan.class);
            if (urlSpans.length > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                for (URLSpan urlSpan : urlSpans) {
                    UrlClickSpan span = new UrlClickSpan(context, urlSpan.getURL());

                    // Start and end come from the original text and match the builder, which holds
                    // the same characters; EXCLUSIVE_INCLUSIVE lets text inserted right after the
                    // link join the span, but not text inserted before it.
                    builder.setSpan(span, spanText.getSpanStart(urlSpan), spanText.getSpanEnd(urlSpan),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The builder copied the URLSpans along with the text, so removing them leaves
                    // only UrlClickSpan to handle the click.
                    builder.removeSpan(urlSpan);
                }

                textView.setText(builder);
            }
        }
    }
}
