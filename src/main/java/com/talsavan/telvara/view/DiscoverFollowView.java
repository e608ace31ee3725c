/*
 * A text button with two looks, switched by showFollow and showFollowing, each of which sets text,
 * text color and background together. Every constructor runs init, which fixes centered 13sp text
 * and padding and starts in the follow state.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talsavan.telvara.R;

/**
 * 发现页、搜索结果里的关注按钮：showFollow 显示“关注”，showFollowing 显示“已关注”。
 */
public class DiscoverFollowView extends TextView {
    public DiscoverFollowView(Context context) {
        super(context);
        init();
    }

    public DiscoverFollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscoverFollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // 12dp horizontal and 4dp vertical padding converted to pixels for the screen density and
        // truncated to int.
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padH, padV, padH, padV);
        // Because init runs after super, any text, color, background or padding given in XML is
        // overwritten here.
        showFollow();
    }

    /**
     * 未关注：显示“关注”
     */
    public void showFollow() {
        setText(R.string.discover_follow);
        setTextColor(ContextCompat.getColor(getContext(), R.color.discover_follow_text));
        setBackgroundResource(R.drawable.bg_discover_follow);
    }

    /**
     * 已关注：显示“已关注”
     */
    public void showFollowing() {
        setText(R.string.discover_following);
        setTextColor(ContextCompat.getColor(getContext(), R.color.discover_following_text));
        setBackgroundResource(R.drawable.bg_discover_following);
    }
}
