/*
 * A FlexboxLayout that shows each string as an inflated tag and reports the tapped tag's text to a
 * listener.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.talsavan.telvara.R;

import java.util.List;

public class TagFlowLayout extends FlexboxLayout {
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTags(List<String> tags) {
        // A null or empty list keeps the current views.
        if (tags == null || tags.size() == 0)
            return;

        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final String text = tags.get(i);

            View inflate = LayoutInflater.from(getContext())
                    .inflate(R.layout.tag_textview, new FrameLayout(getContext()), true);

            TextView tagText = (TextView) inflate.findViewById(R.id.tag_tv);
            tagText.setText(text);

            addView(inflate);
            tagText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it can be set after setTags, but it
                    // must be set before the first tap.
                    tagClickListener.onTagClick(text);
                }
            });
        }
    }

    public void setTagClickLsn(TagClickListener lsn) {
        tagClickListener = lsn;
    }

    private TagClickListener tagClickListener;

    public interface TagClickListener {
        void onTagClick(String name);
    }
}
