/*
 * Loads the emoji table and turns a string with tags into spans. A Chinese tag and an English tag
 * each become an EmojiSpan over their bracketed text. A tag the table lacks stays plain, and the
 * string itself never changes. It then checks that a span measures at the requested pixel size.
 */
package com.telvara.tatalib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Paint;
import android.text.SpannableString;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {

    @Test
    public void knownTagsOfEitherLanguageBecomeEmojiSpansAndUnknownTagsStayText() {
        Application app = RuntimeEnvironment.getApplication();
        EmojiManager manager = EmojiManager.getInstance();
        manager.loadEmojis(app);
        String text = "[微笑]你好[不存在][smile]";

        // The 40 passed here is the size every later check expects for the span and its drawable.
        SpannableString spanned = manager.toSpannable(app, new TextView(app), text, 40);

        EmojiSpan[] spans = spanned.getSpans(0, spanned.length(), EmojiSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        // "[微笑]" is four chars, so the first span covers 0 to 4, and "[不存在]" between the two tags
        // gets no span.
        assertEquals(4, spanned.getSpanEnd(spans[0]));
        assertEquals(text.indexOf("[smile]"), spanned.getSpanStart(spans[1]));
        assertEquals(text.length(), spanned.getSpanEnd(spans[1]));
        assertEquals(text, spanned.toString());
        // The image sits on the baseline, as tall as the requested size.
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        assertEquals(40, spans[0].getSize(new Paint(), spanned, 0, 4, fm));
        // getSize must report the width 40 and push the ascent to -40, so the whole image height
        // sits above the baseline.
        assertEquals(-40, fm.ascent);
        assertEquals(40, spans[0].getDrawable().getBounds().width());
    }
}
