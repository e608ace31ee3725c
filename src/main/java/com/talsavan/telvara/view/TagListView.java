/*
 * Lays out topic tags as "#name" text items inside a FrameLayout and wraps them into rows by hand.
 * Each item is placed with setX and setY, and the view's height is set to cover the rows. Layout
 * waits for the first layout pass so the container width is known, and setTagData lays out again
 * immediately once that width exists. Tapping an item opens that topic's homepage when the context
 * is an Activity.
 */
package com.talsavan.telvara.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;

public class TagListView extends FrameLayout {

    private int containerWidth;
    private boolean laidOut;
    private com.telvara.proto.model.common.Messages.Content.Post.Tag[] tags;

    public TagListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width is captured only on the first layout, so later size changes do not re-wrap the
        // tags.
        if (!laidOut) {
            laidOut = true;
            containerWidth = getWidth();
            if (tags != null) {
                populateTags();
            }
        }
    }

    private void populateTags() {
        removeAllViews();
        int lastX = 0;
        int lastY = 0;
        int itemHeight = 0;
        TextView item;
        for (int i = 0; i < tags.length; i++) {
            final com.telvara.proto.model.common.Messages.Content.Post.Tag tag = tags[i];
            item = (TextView) TextView.inflate(getContext(), R.layout.item_tag_list_view, null);
            item.setSingleLine();
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setText("#" + tag.name);
            // An unspecified measure gives each item's natural single-line size.
            item.measure(0, 0);
            itemHeight = item.getMeasuredHeight();
            // Wraps only when the item is not first in its row and would pass the right edge. For
            // example, with width 300, lastX 220 and an item 100 wide, 320 > 300 sends the item to
            // a new row.
            if (lastX != 0 && (item.getMeasuredWidth() + lastX) > containerWidth) {
                lastY += itemHeight;
                lastX = 0;
            }
            item.setX(lastX);
            item.setY(lastY);
            // The first item in each row drops its padding so rows line up with the left edge.
            if (lastX == 0) {
                item.setPadding(0, 0, 0, 0);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ActivityLauncher.openTopicHomepageById(getContext(), tag.id);
                    }
                }
            });

            addView(item);
            lastX += item.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Height is the top of the last row plus one item height, based on the last item's
        // measured height. An empty array gives a height of 0.
        params.height = lastY + itemHeight;
        setLayoutParams(params);
    }

    public void setTagData(com.telvara.proto.model.common.Messages.Content.Post.Tag[] tags) {
        this.tags = tags;
        if (laidOut) {
            populateTags();
        }
    }
}
