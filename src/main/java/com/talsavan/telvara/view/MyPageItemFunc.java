/*
 * Inflates a "my page" function row into this LinearLayout and fills it from the XML attributes of
 * its tag: an icon, a bold name, an optional message count and an optional new-message icon. The
 * views are public fields so callers can change them, for example set the count text, after
 * inflation.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

/**
 * A function item shown on my page.
 */
public class MyPageItemFunc extends LinearLayout {
    public ImageView icon;
    public TextView nameView;
    public TextView newMsgCount;
    public ImageView newMsgIcon;
    public ImageView seeAllIcon;

    public MyPageItemFunc(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyPageItemFunc(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.mypage_item_func, this);
        icon = (ImageView) findViewById(R.id.mypage_item_func_icon);
        nameView = (TextView) findViewById(R.id.mypage_item_func_name);
        newMsgCount = (TextView) findViewById(R.id.mypage_item_func_new_msg_cnt);
        newMsgIcon = (ImageView) findViewById(R.id.mypage_item_func_new_msg_icon);
        seeAllIcon = (ImageView) findViewById(R.id.mypage_item_func_see_all);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyPageItemFunc);
        // The attributes are read by position, so indices 0 to 3 must follow the declare-styleable
        // order: drawable, name, hasCount, hasIcon. Both flags default to false.
        Drawable drawable = arr.getDrawable(0);
        String nameText = arr.getString(1);
        boolean hasCount = arr.getBoolean(2, false);
        boolean hasIcon = arr.getBoolean(3, false);
        // The TypedArray is recycled as soon as the values are copied out, and it is not used
        // after this.
        arr.recycle();

        icon.setImageDrawable(drawable);
        nameView.setText(nameText);
        // Fake bold is applied on the paint, so it needs no bold typeface.
        nameView.getPaint().setFakeBoldText(true);
        // A hidden count uses INVISIBLE and keeps its space in the row, while a hidden icon uses
        // GONE and drops out of the layout.
        newMsgCount.setVisibility(hasCount ? VISIBLE : INVISIBLE);
        newMsgIcon.setVisibility(hasIcon ? VISIBLE : GONE);
    }
}
