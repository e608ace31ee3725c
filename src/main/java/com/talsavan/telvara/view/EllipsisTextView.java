/*
 * Ellipsizes at the end in every constructor and overrides getLineCount to lay out the whole text
 * again at the current content width, so the count ignores any max-lines limit.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 超出最大行数时在末尾显示省略号的 TextView。getLineCount 返回全文排版后的行数
 * （不受最大行数限制），调用方据此决定是否显示“全文”按钮。
 */
public class EllipsisTextView extends TextView {

    public EllipsisTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public int getLineCount() {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || text == null || text.length() == 0) {
            return super.getLineCount();
        }
        // Content width between the compound paddings; before the view is measured it is 0 or less
        // and the normal count is returned.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return super.getLineCount();
        }
        // Uses the view's paint, line spacing and font padding so lines break as on screen; a new
        // layout is built on every call.
        StaticLayout full = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return full.getLineCount();
    }
}
