package com.talsavan.telvara.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A title bar that a list (RecyclerViewBindTitle) collapses and expands while it scrolls: its
 * height moves between getMinHeight() and getMaxHeight() by setTitleOffset.
 */
public abstract class BaseTitleView extends RelativeLayout {

    public BaseTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract boolean isExpanded();

    public abstract boolean isCollapsed();

    public abstract int getMinHeight();

    public abstract int getMaxHeight();

    /**
     * Changes the height by offset, kept between the min and max height.
     */
    public abstract void setTitleOffset(int offset);
}
