package com.talsavan.telvara.utility;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

/**
 * The summary rows under a feed card: how many liked it, how many replies and comments it has.
 */
public class TopicContentBuilder {

    /**
     * Adds one row for each count above zero to layout (which the caller has emptied) and returns
     * whether any row was added. feedItem is kept as the layout's tag for its click handler;
     * sourceType and cardType tell where the card is shown (the rows are the same everywhere).
     */
    public static boolean addDetailItems(Activity activity, Object feedItem, LinearLayout layout,
                                         int likeCount, int replyCount, int commentCount,
                                         int sourceType, int cardType) {
        if (activity == null || layout == null) {
            return false;
        }
        layout.setTag(feedItem);
        boolean added = false;
        if (likeCount > 0) {
            addRow(activity, layout, activity.getString(R.string.feed_detail_likes, likeCount));
            added = true;
        }
        if (replyCount > 0) {
            addRow(activity, layout, activity.getString(R.string.feed_detail_replies, replyCount));
            added = true;
        }
        if (commentCount > 0) {
            addRow(activity, layout, activity.getString(R.string.feed_detail_comments, commentCount));
            added = true;
        }
        return added;
    }

    private static void addRow(Activity activity, LinearLayout layout, String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        row.setTextColor(activity.getResources().getColor(R.color.gray_text_color));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                activity.getResources().getDisplayMetrics());
        row.setPadding(0, padding, 0, padding);
        layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
