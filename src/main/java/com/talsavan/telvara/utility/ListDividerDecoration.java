/*
 * Draws a drawable divider after each visible RecyclerView child except the last, horizontally or
 * vertically, and reserves space for it through item offsets. The orientation defaults to
 * vertical, and onDraw and getItemOffsets both branch on it.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.LogUtil;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;

    public ListDividerDecoration(Context context) {
        // The divider is loaded once, and its intrinsic height or width sets how thick the line
        // is.
        divider = ContextCompat.getDrawable(context, R.drawable.card_item_divider_line);
        setOrientation(LinearLayoutManager.VERTICAL);
    }

    public void setOrientation(int orientation){
        // Any value other than the two LinearLayoutManager constants throws.
        if(orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL){
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
    public void drawVertical(Canvas c, RecyclerView parent) {
        // A vertical-list line spans the parent's padded width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The loop stops one short, so the last visible child gets no line, although
        // getItemOffsets still reserves its space.
        for(int i=0;i<childCount - 1;i++){//尾无分割线
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, inside the gap left by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() -parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        LogUtil.logDebug("decoration", "总数：" + childCount);
        for(int i=0;i<childCount - 1;i++){//尾无分割线
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // In a horizontal list the line starts after the child's right margin and spans the
            // padded height.
            int left =  child.getRight() + params.rightMargin;//分割线的左右距离
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last included, gets space below it (vertical) or to its right
            // (horizontal) equal to the divider's size.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
