/*
 * Draws its text twice through complementary clip rectangles, so one fraction shows in the
 * selected color and the rest in the unselected one. setProgress clamps the fraction to 0..1 and
 * stores the direction; onDraw centers the text itself, turns the fraction into a pixel split of
 * the measured text width, and fills the selected part from the left or right edge.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签文字：按进度把文字的一部分画成选中色，其余画成未选中色（SlideSelectView 滑动时渐变用）。
 * progress 为 0 时全部未选中色，为 1 时全部选中色；fromLeft 决定选中色从左边还是右边开始。
 */
public class ColorProgressTextView extends TextView {
    private int selectedColor = 0xFF000000;
    private int unselectedColor = 0xFF999999;
    private float progress;
    private boolean fromLeft = true;

    public ColorProgressTextView(Context context) {
        super(context);
    }

    public ColorProgressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    /**
     * Out-of-range values are clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0; each call triggers a
     * redraw.
     */
    public void setProgress(float progress, boolean fromLeft) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        this.fromLeft = fromLeft;
        invalidate();
    }

    /**
     * 文字本身的宽度（不含 padding）
     */
    public int getTextWidth() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return 0;
        }
        // Rounded up so a fractional width such as 40.2 px becomes 41 and the clip still covers
        // the last glyph.
        return (int) Math.ceil(getPaint().measureText(text.toString()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        String content = text.toString();
        Paint paint = getPaint();
        int textWidth = getTextWidth();
        // Centers the text horizontally in the content area; text wider than that area is pinned
        // to the left padding instead.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) / 2f;
        if (startX < getPaddingLeft()) {
            startX = getPaddingLeft();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The content area's vertical middle, moved by half of ascent plus descent, centers the
        // glyphs on that middle.
        float baseline = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f + getPaddingTop()
                - (fm.ascent + fm.descent) / 2f;
        // Pixel width of the selected part; e.g. 80 px of text at progress 0.25 gives 20 px.
        float split = textWidth * progress;

        // 选中色部分
        canvas.save();
        if (fromLeft) {
            canvas.clipRect(startX, 0, startX + split, getHeight());
        } else {
            // From the right, the selected part is the last split pixels: with 80 px and 20 px,
            // from startX + 60 to startX + 80.
            canvas.clipRect(startX + textWidth - split, 0, startX + textWidth, getHeight());
        }
        paint.setColor(selectedColor);
        canvas.drawText(content, startX, baseline, paint);
        canvas.restore();

        // 未选中色部分
        canvas.save();
        if (fromLeft) {
            // This clip covers exactly the remainder of the text, so the two passes neither
            // overlap nor leave a gap.
            canvas.clipRect(startX + split, 0, startX + textWidth, getHeight());
        } else {
            canvas.clipRect(startX, 0, startX + textWidth - split, getHeight());
        }
        paint.setColor(unselectedColor);
        canvas.drawText(content, startX, baseline, paint);
        canvas.restore();
    }
}
