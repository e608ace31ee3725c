/*
 * Builds a label chip in code from a round dot and a single-line text with a rounded translucent
 * backing, and positions it by margins within its parent. init strips it to the dot alone.
 * setLabelInfo fills and shows the text and stores the LabelInfo that getTagInfo returns.
 */
package com.privaNia.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaNia.privania.app.model.LabelInfo;

/**
 * 图片上的文字标签：左边一个圆点，右边半透明底的文字。位置用父布局里的左、上边距表示，
 * 所以 getLeft / getTop 就是标签在覆盖层上的坐标。init 之后只显示圆点，作为“下一个标签放在这里”的标记。
 */
public class LabelView extends LinearLayout {
    private View dot;
    private TextView textView;
    private LabelInfo labelInfo;

    public LabelView(Context context) {
        super(context);
        build(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // All sizes go through dp so the chip keeps the same physical size on screens of different
        // density.
        int dotSize = dp(10);
        dot = new View(context);
        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(Color.WHITE);
        dotBg.setStroke(dp(2), 0x99000000);
        dot.setBackground(dotBg);
        addView(dot, new LayoutParams(dotSize, dotSize));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A single line keeps long label text from wrapping and making the chip taller.
        textView.setSingleLine(true);
        textView.setPadding(dp(8), dp(3), dp(8), dp(3));
        GradientDrawable textBg = new GradientDrawable();
        textBg.setColor(0x99000000);
        textBg.setCornerRadius(dp(12));
        textView.setBackground(textBg);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(4);
        addView(textView, lp);
    }

    /**
     * 作为位置标记：只显示圆点，不带文字
     */
    public void init() {
        // Clearing labelInfo means getTagInfo returns null until setLabelInfo is called again.
        labelInfo = null;
        textView.setText("");
        textView.setVisibility(View.GONE);
    }

    public void setLabelInfo(LabelInfo labelInfo) {
        this.labelInfo = labelInfo;
        // labelInfo must be non-null, since getText is called on it at once.
        String text = labelInfo.getText();
        // type 1 为地点标签，文字前加一个定位符号
        textView.setText(labelInfo.getType() == 1 ? "\u25CE " + text : text);
        textView.setVisibility(View.VISIBLE);
    }

    public LabelInfo getTagInfo() {
        return labelInfo;
    }

    /**
     * 把标签的左上角移到 (x, y)（父布局坐标）
     */
    public void setPosition(int x, int y) {
        ViewGroup.LayoutParams params = getLayoutParams();
        ViewGroup.MarginLayoutParams lp;
        // Reuses existing margin params so their other settings are kept. A label not yet added
        // has none, so fresh WRAP_CONTENT params are made and are picked up when it is added to a
        // parent.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            lp = (ViewGroup.MarginLayoutParams) params;
        } else {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.leftMargin = x;
        lp.topMargin = y;
        // setLayoutParams requests a new layout, which is what moves the label on screen.
        setLayoutParams(lp);
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates; at density 2.0, dp(10) is 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
