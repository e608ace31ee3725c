/*
 * Builds a title bar from a layout and fills its title and right-button text from XML attributes.
 * Clicks on the back and right buttons are wired to listeners that the hosting page supplies.
 */
package com.privaNia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.R;

/**
 * 拍照各页的标题栏：左边返回键，中间标题，右边文字按钮（属性 commonTitleText、commonRightText，
 * 右键默认文字为“完成”，设置点击监听后才显示）。
 */
public class CommonTitleBar extends RelativeLayout {
    private View leftBtn;
    private TextView titleText;
    private TextView rightBtn;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so the
        // following findViewById calls search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this, true);
        leftBtn = findViewById(R.id.common_title_left);
        titleText = (TextView) findViewById(R.id.common_title_text);
        rightBtn = (TextView) findViewById(R.id.common_title_right);
        String title = null;
        String right = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            title = a.getString(R.styleable.CommonTitleBar_commonTitleText);
            right = a.getString(R.styleable.CommonTitleBar_commonRightText);
            // The TypedArray is recycled right after both strings are read. A missing attribute
            // gives null and leaves the layout's own text unchanged.
            a.recycle();
        }
        if (title != null) {
            titleText.setText(title);
        }
        if (right != null) {
            rightBtn.setText(right);
        }
        // 设置了右键的点击监听后才显示
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * 用颜色资源设置背景色
     */
    public void setBackground(int colorRes) {
        // Takes a color resource id, so it is an overload beside View.setBackground(Drawable);
        // ContextCompat resolves the id to a color on every API level.
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLeftBtnOnclickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnclickListener(OnClickListener listener) {
        // This is the only place the right button is made visible after construction.
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
    }
}
