/*
 * Joins three optional strings in a SpannableStringBuilder and colours only the middle one. Empty
 * or null parts are skipped.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Builds "prefix + highlighted + suffix" with the middle part in a colour.
 */
public class SpanHelper {

    public static CharSequence highlight(String prefix, String highlighted, String suffix, Context context, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        if (!TextUtils.isEmpty(highlighted)) {
            // With prefix "Hi " and highlighted "Ann", the span runs from 3 to 6;
            // EXCLUSIVE_EXCLUSIVE keeps the suffix appended after it uncoloured.
            int start = builder.length();
            builder.append(highlighted);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(suffix)) {
            builder.append(suffix);
        }
        return builder;
    }
}
